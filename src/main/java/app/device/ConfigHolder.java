package app.device;

import d.c.a.c.s;

public class ConfigHolder {

    /**
     * One shared instance, built with all three arguments null.
     */
    public static final s DEFAULT = new s(null, null, null);

}
