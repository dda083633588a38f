// Stand-in for the host's API: tells a module of a change in the modules that use it; the
// source is the name of the module that caused it.
package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventObject;

public class ModuleEvent extends EventObject {
    private final String propertyName;

    public ModuleEvent(Object source, String propertyName) {
        super(source);
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
