// Stand-in for the host's API: a mode's data model, which the host renders into code and whose
// used interrupts it keeps track of.
package com.microchip.mplab.modules.pcg.core.models;

public interface ModuleConfigurationModel {
    void addUsedInterrupt(String interrupt);

    void removeUsedInterrupts();
}
