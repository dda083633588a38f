// Stand-in for the host's API: a field of a register, at a bit position and width, with either
// named options (the first has the value 0, the next 1, ...) or a plain number.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Arrays;
import java.util.List;

public class Setting {
    private final String name;
    private final String alias;
    private final int position;
    private final List<String> options;

    public Setting(String name, String alias, int position, String... optionAliases) {
        this.name = name;
        this.alias = alias;
        this.position = position;
        this.options = Arrays.asList(optionAliases);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptionAliases() {
        return options;
    }

    String resetOption() {
        return options.isEmpty() ? "0" : options.get(0);
    }

    /** The option's value shifted to the setting's place in its register. */
    long registerBits(String option) {
        long value = options.isEmpty() ? Long.parseLong(option) : options.indexOf(option);
        if (value < 0) {
            throw new IllegalArgumentException(name + " has no option " + option);
        }
        return value << position;
    }
}
