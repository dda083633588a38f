// Stand-in for the host's API: one named set of a module's register values, with the module's
// own additional settings (free keys and values) and a comment.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {
    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    /** The base name, else the base with the lowest number that no initializer has. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String candidate = base;
        for (int i = 1; named(candidate, initializers); i++) {
            candidate = base + i;
        }
        return candidate;
    }

    private static boolean named(String name, List<Initializer> initializers) {
        return initializers.stream().anyMatch(init -> init.getName().equals(name));
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private Register registerWith(String key, boolean byAlias) {
        for (Register register : registers) {
            if (register.getSetting(key, byAlias) != null) {
                return register;
            }
        }
        throw new IllegalArgumentException("Initializer " + name + " has no setting " + key);
    }

    private String settingName(String alias) {
        return registerWith(alias, true).getSetting(alias, true).getName();
    }

    public String getOption(String settingName) {
        return registerWith(settingName, false).getOptions().get(settingName);
    }

    public void setOption(String settingName, String option) {
        registerWith(settingName, false).setOption(settingName, option);
    }

    public String getOptionByAlias(String alias) {
        return getOption(settingName(alias));
    }

    public void setOptionByAlias(String alias, String option) {
        setOption(settingName(alias), option);
    }

    /** Every setting's option by setting name. */
    Map<String, String> getOptions() {
        Map<String, String> options = new LinkedHashMap<>();
        registers.forEach(register -> options.putAll(register.getOptions()));
        return options;
    }

    public void setAdditionalSetting(String key, String value) {
        additionalSettings.put(key, value);
    }

    public String getAdditionalSettingOption(String key) {
        return additionalSettings.get(key);
    }

    Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    public void setAdditionalCommentForSettingByAlias(String alias, String comment) {
        registerWith(alias, true).setComment(alias, comment);
    }
}
