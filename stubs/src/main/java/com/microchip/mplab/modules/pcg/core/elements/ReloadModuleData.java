// Stand-in for the host's API: a module's saved configuration (see SaveConfigurationData) handed
// back to its mode at the next start.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData {
    private final Properties properties = new Properties();

    private ReloadModuleData(Properties file, String moduleName) {
        String prefix = moduleName + ".";
        for (String key : file.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                properties.setProperty(key.substring(prefix.length()), file.getProperty(key));
            }
        }
    }

    /** The module's part of the host's file, or null where the file holds none. */
    public static ReloadModuleData from(Properties file, String moduleName) {
        ReloadModuleData data = new ReloadModuleData(file, moduleName);
        return data.properties.isEmpty() ? null : data;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        int count = Integer.parseInt(properties.getProperty("initializers", "0"));
        for (int i = 0; i < count; i++) {
            initializers.add(new ReloadedInitializer("init." + i + "."));
        }
        return initializers.iterator();
    }

    public String getOtherSettingOption(String name) {
        return properties.getProperty("other." + name);
    }

    private Iterator<String> keys(String prefix) {
        return properties.stringPropertyNames().stream().filter(key -> key.startsWith(prefix))
                .map(key -> key.substring(prefix.length())).sorted().iterator();
    }

    public class ReloadedInitializer {
        private final String prefix;

        ReloadedInitializer(String prefix) {
            this.prefix = prefix;
        }

        public String getName() {
            return properties.getProperty(prefix + "name");
        }

        public String getComment() {
            return properties.getProperty(prefix + "comment", "");
        }

        public Iterator<String> getSettings() {
            return keys(prefix + "setting.");
        }

        public String getOption(String settingName) {
            return properties.getProperty(prefix + "setting." + settingName);
        }

        public Iterator<String> getAdditionalSettings() {
            return keys(prefix + "additional.");
        }

        public String getAdditionalSetting(String key) {
            return properties.getProperty(prefix + "additional." + key);
        }
    }
}
