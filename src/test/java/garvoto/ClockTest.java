/*
 * Checks how the two timers get their clock. Choosing T2CK or enabling the gate claims the T2CK
 * pin or raises the missing-pin alert, and going back to FOSC/2 or disabling the gate frees it.
 * Clean-up, the host's pin callbacks, a new peripheral clock and a reload must each leave the pin,
 * the alerts and the figures as asserted.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import host.Launcher;
import java.util.List;
import org.junit.jupiter.api.Test;

class ClockTest extends StartedHost {
    /**
     * The alert a timer reports when its external clock or gate needs the CK pin and cannot have
     * it; tests compare the whole alert list against this one-item list.
     */
    static final List<String> NO_PIN = List.of("The CK pin is not allocated to this module");

    @Test
    void anExternalClockTakesAFixedPinOrAlertsAndTheInternalOneReleasesIt() {
        Ui.choose(tmr2.getViewer(), "T2CK");
        // Passing null as the module asks whether the pin has no owner at all, so false here means
        // TMR2 now holds T2CK.
        assertFalse(manager.isPinAvailable("T2CK", null));
        assertEquals(List.of(), tmr2.getAlerts());
        Ui.choose(tmr3.getViewer(), "T3CK");
        assertEquals(NO_PIN, tmr3.getAlerts());
        Ui.choose(tmr2.getViewer(), "FOSC/2");
        assertTrue(manager.isPinAvailable("T2CK", null));

        // A zero input frequency leaves no period to compute, so the frequency reads "0.0" and the
        // period "-".
        tmr2.getViewer().fireViewerEvent("setting", "frequencyChanged", 0.0);
        assertEquals("0.0 -", init(tmr2).getAdditionalSettingOption("timerFrequency") + " "
                + init(tmr2).getAdditionalSettingOption("tmrPeriod"));
    }

    @Test
    void theGateRequestsTheClockPinAndReleasesIt() {
        tmr2.getViewer().fireViewerEvent("setting", "TGATE", "enabled");
        assertFalse(manager.isPinAvailable("T2CK", null));
        tmr3.getViewer().fireViewerEvent("setting", "TGATE", "enabled");
        assertEquals(NO_PIN, tmr3.getAlerts());
        tmr2.getViewer().fireViewerEvent("setting", "TGATE", "disabled");
        tmr3.getViewer().fireViewerEvent("setting", "TGATE", "disabled");
        assertTrue(manager.isPinAvailable("T2CK", null));
        assertEquals(List.of(), tmr3.getAlerts());
    }

    @Test
    void aNewPeripheralClockReachesTheInternalClockOnly() {
        // 500 counts at the 8,000,000 Hz clock set below give 500 / 8,000,000 = 62.5 us. TMR3, on
        // T3CK at 32768 Hz, must keep its own frequency when the peripheral clock changes.
        Ui.enter(tmr2.getViewer(), "Please enter Period value", "500");
        Ui.choose(tmr3.getViewer(), "T3CK");
        Ui.enter(tmr3.getViewer(), "Please enter Frequency", "32768");
        manager.setPeripheralClockFrequency(8000000f);
        assertEquals("62.5000 us", init(tmr2).getAdditionalSettingOption("tmrPeriod"));
        assertEquals("32768.0", init(tmr3).getAdditionalSettingOption("timerFrequency"));

        // With TMR2 no longer listening, the 4 MHz clock does not reach it. A direct pinsChanged
        // event must not make it reread the clock either, so the period stays 62.5 us rather than
        // becoming 125 us.
        manager.removePCGListener(tmr2);
        manager.setPeripheralClockFrequency(4000000f);
        tmr2.pcgSettingChanged(new PCGEvent(manager, "pinsChanged"));
        assertEquals("62.5000 us", init(tmr2).getAdditionalSettingOption("tmrPeriod"));
    }

    @Test
    void theHostsPinCallbacksSetTheClockPinAndTheAlert() {
        Ui.choose(tmr3.getViewer(), "T3CK");
        Pin pin = new Pin("T3CK", true);
        // pinAllocated is the host's callback once it gives TMR3 the pin; it clears the alert and
        // sets the pin up as a digital input.
        tmr3.pinAllocated(pin);
        assertEquals(List.of(), tmr3.getAlerts());
        assertEquals(Pin.INPUT, pin.getDirection());
        assertTrue(pin.isDigital());
        Pin t2ck = new Pin("T2CK", false);
        manager.addPin(t2ck);
        Ui.choose(tmr2.getViewer(), "T2CK");
        // Releasing T2CK in the manager and then calling pinDeallocated mimics the host taking the
        // pin back, which must raise the alert on TMR2.
        manager.releasePin(t2ck);
        tmr2.pinDeallocated(t2ck);
        assertEquals(NO_PIN, tmr2.getAlerts());
        // Once another module owns T2CK, TMR2's clean-up must not free it.
        manager.requestPin("T2CK", new Module("OC1", null));
        tmr2.cleanUp();
        assertFalse(manager.isPinAvailable("T2CK", null));
    }

    @Test
    void cleaningUpReleasesThePinTheGenerateListAndTheInterrupt() {
        // After clean-up, TMR2 holds no pin, is off the generate list and leaves no entry among
        // the manager's interrupt sources.
        Ui.choose(tmr2.getViewer(), "T2CK");
        tmr2.getViewer().fireViewerEvent("setting", "TI", "enabled");
        tmr2.cleanUp();
        assertTrue(manager.isPinAvailable("T2CK", null));
        assertFalse(manager.isOnGenerateList(tmr2));
        assertEquals(List.of(), List.copyOf(manager.getInterruptSources().keySet()));
    }

    @Test
    void tmr2OnItsOwnClockPinTakesAnInputFrequencyWhileTmr3IsOpen() {
        Ui.choose(tmr2.getViewer(), "T2CK");
        // With TMR2 on its own pin the frequency field is enabled and accepts a grouped value with
        // a unit. A period value of 0x8000 = 32768 counts at 32768 Hz then gives 1 s.
        assertTrue(Ui.enter(tmr2.getViewer(), "Please enter Frequency", "32,768 Hz").isEnabled());
        Ui.enter(tmr2.getViewer(), "Please enter Period value", "0x8000");
        assertEquals("32768.0", init(tmr2).getAdditionalSettingOption("timerFrequency"));
        assertEquals("1.00000 s", init(tmr2).getAdditionalSettingOption("tmrPeriod"));
    }

    @Test
    void aGatedTmr3KeepsItsAlertThroughAReload() throws Exception {
        tmr3.getViewer().fireViewerEvent("setting", "TGATE", "enabled");
        // generate writes into folder, and a second Launcher started on the same folder must bring
        // TMR3 back still reporting the alert.
        launcher.generate();
        assertEquals(NO_PIN, new Launcher(4000000f, folder).modes.get("TMR3").getAlerts());
    }
}
