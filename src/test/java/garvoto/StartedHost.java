/*
 * Gives each test class a started host and short ways to reach a mode's data model and its
 * selected initializer.
 */
package garvoto;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import host.Launcher;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the host as the launcher does, on its own folder, at 4000000 Hz. */
abstract class StartedHost {
    /**
     * JUnit gives each test a new empty folder, so generated and saved files never carry over
     * between tests; some tests start a second Launcher on it to reload.
     */
    @TempDir
    File folder;
    Launcher launcher;
    PCGManager manager;
    Tmr_32bv2DefaultMode tmr2;
    Tmr_32bv2DefaultMode tmr3;
    /**
     * TMR2's viewer, the one most tests drive.
     */
    ModeContainer viewer;

    @BeforeEach
    void start() throws Exception {
        launcher = new Launcher(4000000f, folder);
        manager = launcher.manager;
        tmr2 = launcher.modes.get("TMR2");
        tmr3 = launcher.modes.get("TMR3");
        viewer = tmr2.getViewer();
    }

    /**
     * The cast throws if the mode's data model is not a Tmr_32bv2DefaultConfiguration.
     */
    static Tmr_32bv2DefaultConfiguration model(Tmr_32bv2DefaultMode mode) {
        return (Tmr_32bv2DefaultConfiguration) mode.getDataModel();
    }

    /**
     * This is the currently selected initializer, so what it returns changes when a test selects
     * another one.
     */
    static Initializer init(Tmr_32bv2DefaultMode mode) {
        return model(mode).getSelectedInitializer();
    }
}
