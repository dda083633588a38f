// Stand-in for the host's API: a register of a module; each copy that an initializer holds keeps
// its own options and the comments set for the generated code.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Register {
    private final String name;
    private final String alias;
    private final List<Setting> settings;
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<String, String> comments = new LinkedHashMap<>();

    public Register(String name, String alias, Setting... settings) {
        this.name = name;
        this.alias = alias;
        this.settings = List.of(settings);
        for (Setting setting : settings) {
            options.put(setting.getName(), setting.resetOption());
        }
    }

    /** A copy of this register at its reset values, for one initializer. */
    public Register getRegisterInterface() {
        return new Register(name, alias, settings.toArray(new Setting[0]));
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    Setting getSetting(String key, boolean byAlias) {
        for (Setting setting : settings) {
            if (key.equals(byAlias ? setting.getAlias() : setting.getName())) {
                return setting;
            }
        }
        return null;
    }

    Map<String, String> getOptions() {
        return options;
    }

    void setOption(String settingName, String option) {
        getSetting(settingName, false).registerBits(option);
        options.put(settingName, option);
    }

    void setComment(String settingAlias, String comment) {
        comments.put(settingAlias, comment);
    }

    public String getComment() {
        return String.join("; ", comments.values());
    }

    public long getValue() {
        long value = 0;
        for (Setting setting : settings) {
            value |= setting.registerBits(options.get(setting.getName()));
        }
        return value;
    }

    public String getHexValue() {
        return "0x" + Long.toHexString(getValue()).toUpperCase(Locale.ENGLISH);
    }
}
