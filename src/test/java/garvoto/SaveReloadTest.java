/*
 * Checks that a configuration saved by generating comes back in a new Launcher on the same folder:
 * both initializers, the external clock, 32-bit mode, the prescaler, the period, the interrupt and
 * TMR3's lock.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import host.Launcher;
import org.junit.jupiter.api.Test;

class SaveReloadTest extends StartedHost {
    @Test
    void aSavedConfigurationComesBackAtTheNextStart() throws Exception {
        viewer.fireViewerEvent("action", "addInitializer", null);
        viewer.fireViewerEvent("action", "initializerComment", "second");
        // Selecting index 0 again makes the settings below apply to the first initializer, so the
        // added one keeps only its comment.
        viewer.fireViewerEvent("action", "initializerChanged", 0);
        Ui.choose(viewer, "T2CK");
        Ui.enter(viewer, "Please enter Frequency", "32768");
        viewer.fireViewerEvent("setting", "T32", "enabled");
        viewer.fireViewerEvent("setting", "TCKPS", "1:8");
        // 20 s at 32768 Hz / 8 is 81920 = 0x14000 counts. PR2 holds the low 16 bits, 0x4000 =
        // 16384, and the upper half holds 0x1.
        Ui.enter(viewer, "Please enter Timer Period", "20 s");
        viewer.fireViewerEvent("setting", "TI", "enabled");
        launcher.generate();

        Launcher again = new Launcher(4000000f, folder);
        Tmr_32bv2DefaultConfiguration model = model(again.modes.get("TMR2"));
        Initializer first = model.getInitializers().get(0);
        assertEquals(2, model.getInitializers().size());
        assertEquals("second", model.getInitializers().get(1).getComment());
        assertEquals("enabled 1:8 16384", first.getOption("T32") + " " + first.getOption("TCKPS") + " " + first.getOption("PR2"));
        assertEquals("81920 32768.0", first.getAdditionalSettingOption("tmrPeriodValue") + " " + first.getAdditionalSettingOption("timerFrequency"));
        assertEquals("32,768 Hz", Ui.field(again.modes.get("TMR2").getViewer(), "Please enter Frequency").getText());
        assertEquals("0x1", model.getUpperHalfValue());
        assertTrue(model.usesInterrupt("TI"));
        assertEquals("This Timer is used as 32 bit timer with TMR2", again.modes.get("TMR3").getViewer().getLockMessage());
    }
}
