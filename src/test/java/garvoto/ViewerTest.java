package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Launcher;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {
    @TempDir
    File folder;

    @Test
    void clickingTheEnableTimerLabelTurnsTheTimerOn() throws Exception {
        Tmr_32bv2DefaultMode tmr2 = new Launcher(4000000f, folder).modes.get("TMR2");
        Ui.press(Ui.label(tmr2.getViewer(), "Enable Timer"));
        assertEquals("enabled", Model.init(tmr2).getOption("TON"));
    }
}
