package hec.model;

import java.io.InputStream;
import java.util.Properties;

/**
 * Maps the class names of a workspace's managers to the classes a client uses for them
 * (server class name = client class name, in hec/model/ManagerMapping.properties);
 * a name with no mapping stays as it is.
 */
public class ManagerMappingFactory {
    private static Properties _mappings;

    public static synchronized String getMapping(String className) {
        if (_mappings == null) {
            _mappings = new Properties();
            try (InputStream in = ManagerMappingFactory.class.getResourceAsStream("ManagerMapping.properties")) {
                if (in != null) {
                    _mappings.load(in);
                }
            } catch (Exception e) {
                System.out.println("ManagerMappingFactory: can't read mappings " + e);
            }
        }
        return className == null ? null : _mappings.getProperty(className, className);
    }
}
