// Stand-in for the host's API: a device pin by the function name that a module uses ("T2CK");
// a remappable (PPS) pin is assigned in the host's pin view, not requested by the module.
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {
    public static final int INPUT = 1;

    private final String nameInUsingModule;
    private final boolean remappable;
    private int direction;
    private boolean digital;

    public Pin(String nameInUsingModule, boolean remappable) {
        this.nameInUsingModule = nameInUsingModule;
        this.remappable = remappable;
    }

    public String getNameInUsingModule() {
        return nameInUsingModule;
    }

    public boolean isRemappable() {
        return remappable;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }
}
