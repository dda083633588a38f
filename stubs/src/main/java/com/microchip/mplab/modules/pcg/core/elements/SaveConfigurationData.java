// Stand-in for the host's API: what a mode saves of its configuration, as properties that
// ReloadModuleData reads back: per initializer "init.<i>." with its name, comment, "setting.<name>"
// options and "additional.<key>" settings, then "other.<name>" settings and "property.<name>".
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;
import java.util.Properties;

public class SaveConfigurationData {
    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        properties.setProperty("initializers", Integer.toString(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer init = initializers.get(i);
            String prefix = "init." + i + ".";
            properties.setProperty(prefix + "name", init.getName());
            properties.setProperty(prefix + "comment", init.getComment());
            init.getOptions().forEach((name, option) -> properties.setProperty(prefix + "setting." + name, option));
            init.getAdditionalSettings().forEach((key, value) -> properties.setProperty(prefix + "additional." + key, value));
        }
    }

    public void addSetting(String name, String value) {
        properties.setProperty("other." + name, value);
    }

    public void setSaveProperty(String name, String value) {
        properties.setProperty("property." + name, value);
    }

    /** Writes this module's part into the host's file, each key under the module's name. */
    public void store(Properties file, String moduleName) {
        properties.forEach((key, value) -> file.put(moduleName + "." + key, value));
    }
}
