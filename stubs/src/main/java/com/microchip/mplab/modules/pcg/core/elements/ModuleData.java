// Stand-in for the host's API: a module's registers and interrupts as the device data gives them.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {
    private final List<Register> registers;
    private final List<String> interrupts;

    public ModuleData(List<String> interrupts, Register... registers) {
        this.interrupts = interrupts;
        this.registers = List.of(registers);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public Register getRegister(String name) {
        return registers.stream().filter(r -> r.getName().equals(name)).findFirst().orElse(null);
    }

    public Register getRegisterByAlias(String alias) {
        return registers.stream().filter(r -> r.getAlias().equals(alias)).findFirst().orElse(null);
    }

    public Setting getSetting(String name) {
        for (Register register : registers) {
            if (register.getSetting(name, false) != null) {
                return register.getSetting(name, false);
            }
        }
        return null;
    }

    public boolean containsSettingByAlias(String alias) {
        return registers.stream().anyMatch(r -> r.getSetting(alias, true) != null);
    }

    /** The module's interrupt of that name, or null where it has none. */
    public String getInterrupt(String name) {
        return interrupts.contains(name) ? name : null;
    }
}
