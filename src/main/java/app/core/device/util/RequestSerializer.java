package app.core.device.util;

import app.device.ConfigHolder;

/** Writes a request as JSON for an upload; "" when it cannot be written. */
public class RequestSerializer {
    public static String serialize(Object request) {
        try {
            return ConfigHolder.DEFAULT.writeValueAsString(request);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
