/*
 * Checks how TMR2's period entries work together. A time gives a count, and a count in hex or
 * decimal gives a time. The prescaler rescales both, 32-bit mode splits the count over PR2 and an
 * upper half while locking TMR3, and the reload value is kept in decimal.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import javax.swing.JRadioButton;
import org.junit.jupiter.api.Test;

class PeriodTest extends StartedHost {
    /**
     * The selected initializer's count as text, the figure that the period entries change.
     */
    String count() {
        return init(tmr2).getAdditionalSettingOption("tmrPeriodValue");
    }

    @Test
    void aTimerPeriodGivesTheCountAndAnEntryWithNoUnitOrAboveTheMaximumIsRefused() {
        // 1 ms at 4,000,000 Hz is 4000 counts, stored both as the count and in PR2. "0.002" has no
        // unit and 17 ms is above the 16.3838 ms maximum, so both are refused and the field shows
        // the last good period again.
        Ui.enter(viewer, "Please enter Timer Period", "1 ms");
        assertEquals("4000 4000", count() + " " + init(tmr2).getOption("PR2"));
        assertEquals("1.00000 ms", Ui.enter(viewer, "Please enter Timer Period", "0.002").getText());
        assertEquals("1.00000 ms", Ui.enter(viewer, "Please enter Timer Period", "17 ms").getText());
        assertEquals("4000", count());
    }

    @Test
    void aPeriodValueInHexOrDecimalGivesThePeriodAndABadOneKeepsTheCount() {
        // 0x1F4 is 500, the same count entered in decimal on TMR3, and 500 / 4,000,000 Hz is 125
        // us on both timers. Below, 0x10000 exceeds 16 bits and "abc" is not a number, so the
        // count stays 500.
        Ui.enter(tmr3.getViewer(), "Please enter Period value", "500");
        Ui.enter(viewer, "Please enter Period value", "0x1F4");
        for (Tmr_32bv2DefaultMode mode : launcher.modes.values()) {
            assertEquals("500 125.000 us", init(mode).getAdditionalSettingOption("tmrPeriodValue") + " "
                    + init(mode).getAdditionalSettingOption("tmrPeriod"));
        }
        Ui.enter(viewer, "Please enter Period value", "0x10000");
        Ui.enter(viewer, "Please enter Period value", "abc");
        assertEquals("500", count());
    }

    @Test
    void thePrescalerRecomputesThePeriodAndItsMaximum() {
        Ui.enter(viewer, "Please enter Period value", "500");
        // At 1:8 the 500 counts last 500 × 8 / 4,000,000 = 1 ms, and the maximum becomes 65535 × 8
        // / 4,000,000 = 131.07 ms.
        Ui.choose(viewer, "1:8");
        assertEquals("1.00000 ms", init(tmr2).getAdditionalSettingOption("tmrPeriod"));
        assertEquals("≤ 131.070 ms", Ui.label(viewer, "≤ 1").getText());
    }

    @Test
    void thirtyTwoBitTakesTmr3OverAndSplitsTheCount() {
        Ui.find(viewer, JRadioButton.class, b -> b.getText().equals("32 Bit")).doClick(0);
        assertEquals("This Timer is used as 32 bit timer with TMR2", tmr3.getViewer().getLockMessage());
        assertEquals("0xFFFFFFFF", Ui.label(viewer, "0xF").getText());
        // 0x12345 splits into 0x2345 for PR2 and 0x1 for the upper half.
        Ui.enter(viewer, "Please enter Period value", "0x12345");
        assertEquals(Long.toString(0x2345), init(tmr2).getOption("PR2"));
        assertEquals("0x1", model(tmr2).getUpperHalfValue());

        Ui.find(viewer, JRadioButton.class, b -> b.getText().equals("16 Bit")).doClick(0);
        assertNull(tmr3.getViewer().getLockMessage());
        // Back at 16 bits, TMR3 is unlocked and no longer used, so it can be taken over again, and
        // the count is reset to 0.
        assertEquals(0, manager.canTakeOverModule("TMR3"));
        assertEquals("0 0", count() + " " + init(tmr2).getOption("PR2"));

        // The fresh manager has only this TMR2 mode registered. With no TMR3, the 32 Bit button
        // leaves T32 disabled and the maximum at 0xFFFF.
        PCGManager.startAfresh();
        Tmr_32bv2DefaultMode alone = new Tmr_32bv2DefaultMode(new Module("TMR2", tmr2.getModuleData()));
        alone.enableMode();
        Ui.find(alone.getViewer(), JRadioButton.class, b -> b.getText().equals("32 Bit")).doClick(0);
        assertEquals("disabled 0xFFFF", init(alone).getOption("T32") + " " + Ui.label(alone.getViewer(), "0xF").getText());
    }

    @Test
    void theReloadValueIsStoredInDecimal() {
        Initializer init = init(tmr2);
        viewer.fireViewerEvent("setting", "tmrReloadValueChanged", "0x10");
        assertEquals("16", init.getAdditionalSettingOption("tmrReloadValue"));
        viewer.fireViewerEvent("setting", "tmrReloadValueChanged", "17");
        assertEquals("17", init.getAdditionalSettingOption("tmrReloadValue"));
    }
}
