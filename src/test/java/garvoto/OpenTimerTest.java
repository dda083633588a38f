package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import host.Launcher;
import java.nio.file.Files;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class OpenTimerTest {
    @Test
    void openingTmr2ShowsTheDefaultInitializer() throws Exception {
        Launcher launcher = new Launcher(4000000f, Files.createTempDirectory("tmr").toFile());
        Tmr_32bv2DefaultMode tmr2 = launcher.modes.get("TMR2");
        Tmr_32bv2DefaultConfiguration model = (Tmr_32bv2DefaultConfiguration) tmr2.getDataModel();
        Initializer init = model.getSelectedInitializer();
        assertEquals("InitializerDefault", init.getName());
        assertEquals("T2CON TMR2 PR2", init.getRegisters().stream().map(Register::getName).collect(Collectors.joining(" ")));
        assertEquals("FOSC/2", init.getOption("TCS"));
        assertEquals(4000000f, tmr2.timerFrequency);
        assertEquals("0", init.getAdditionalSettingOption("tmrPeriodValue"));
        assertEquals("0.00000 ns", init.getAdditionalSettingOption("tmrPeriod"));
        assertEquals("≤ 16.3838 ms", Ui.label(tmr2.getViewer(), "≤ 16").getText());
        assertEquals("0xFFFF", Ui.label(tmr2.getViewer(), "0xF").getText());
    }
}
