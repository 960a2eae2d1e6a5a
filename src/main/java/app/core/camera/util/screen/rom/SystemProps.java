package app.core.camera.util.screen.rom;

import app.device.info.DeviceInfoUtil;

/** Reads Android system properties; "" when a property is not set. */
public class SystemProps {
    private static final SystemProps INSTANCE = new SystemProps();

    public static SystemProps getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return DeviceInfoUtil.getSystemProperty(key, "");
    }
}
