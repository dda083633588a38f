package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;
import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClockTest {
    static final List<String> NO_PIN = List.of("The CK pin is not allocated to this module");

    @TempDir
    File folder;

    @Test
    void tmr2OnItsOwnClockPinTakesAnInputFrequencyWhileTmr3IsOpen() throws Exception {
        Tmr_32bv2DefaultMode tmr2 = new Launcher(4000000f, folder).modes.get("TMR2");
        Ui.choose(tmr2.getViewer(), "T2CK");
        assertTrue(Ui.enter(tmr2.getViewer(), "Please enter Frequency", "32,768 Hz").isEnabled());
        Ui.enter(tmr2.getViewer(), "Please enter Period value", "0x8000");
        assertEquals("32768.0", Model.init(tmr2).getAdditionalSettingOption("timerFrequency"));
        assertEquals("1.00000 s", Model.init(tmr2).getAdditionalSettingOption("tmrPeriod"));
    }

    @Test
    void aGatedTmr3KeepsItsAlertThroughAReload() throws Exception {
        Launcher launcher = new Launcher(4000000f, folder);
        launcher.modes.get("TMR3").getViewer().fireViewerEvent("setting", "TGATE", "enabled");
        assertEquals(NO_PIN, launcher.modes.get("TMR3").getAlerts());
        launcher.generate();
        assertEquals(NO_PIN, new Launcher(4000000f, folder).modes.get("TMR3").getAlerts());
    }
}
