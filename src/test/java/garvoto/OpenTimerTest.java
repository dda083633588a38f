/*
 * Checks what TMR2 shows when first opened: the default initializer with its three registers, the
 * FOSC/2 clock at the launcher's 4 MHz, a zero period and the 16-bit limits.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class OpenTimerTest extends StartedHost {
    @Test
    void openingTmr2ShowsTheDefaultInitializer() {
        Initializer init = init(tmr2);
        assertEquals("InitializerDefault", init.getName());
        assertEquals("T2CON TMR2 PR2", init.getRegisters().stream().map(Register::getName).collect(Collectors.joining(" ")));
        assertEquals("FOSC/2", init.getOption("TCS"));
        assertEquals(4000000f, tmr2.timerFrequency);
        assertEquals("0", init.getAdditionalSettingOption("tmrPeriodValue"));
        assertEquals("0.00000 ns", init.getAdditionalSettingOption("tmrPeriod"));
        // The largest count, 0xFFFF = 65535, at 4,000,000 Hz lasts 16.38375 ms, shown rounded to
        // 16.3838 ms.
        assertEquals("≤ 16.3838 ms", Ui.label(tmr2.getViewer(), "≤ 16").getText());
        assertEquals("0xFFFF", Ui.label(tmr2.getViewer(), "0xF").getText());
    }
}
