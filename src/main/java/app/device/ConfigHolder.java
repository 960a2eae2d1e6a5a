/*
 * Holds one shared Jackson ObjectMapper, created when the class loads.
 */
package app.device;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ConfigHolder {

    public static final ObjectMapper DEFAULT = new ObjectMapper(null, null, null);

}
