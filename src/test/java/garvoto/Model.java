package garvoto;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

/** Reads what a mode's data model holds. */
final class Model {
    private Model() {
    }

    static Tmr_32bv2DefaultConfiguration of(Tmr_32bv2DefaultMode mode) {
        return (Tmr_32bv2DefaultConfiguration) mode.getDataModel();
    }

    static Initializer init(Tmr_32bv2DefaultMode mode) {
        return of(mode).getSelectedInitializer();
    }
}
