/*
 * Drives TMR2's viewer as a user would: the Enable Timer box and its label, the interrupt box, and
 * the initializer bar's add, select, rename, comment and remove actions.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;

class ViewerTest extends StartedHost {
    @Test
    void theEnableTimerBoxTurnsTheTimerOnAndOff() {
        // The check box is found through the label's labelFor link, and each click flips TON.
        JCheckBox box = (JCheckBox) Ui.label(viewer, "Enable Timer").getLabelFor();
        box.doClick(0);
        assertEquals("enabled", init(tmr2).getOption("TON"));
        box.doClick(0);
        assertEquals("disabled", init(tmr2).getOption("TON"));
    }

    @Test
    void clickingTheEnableTimerLabelTurnsTheTimerOn() {
        // Ui.press delivers a mouse press straight to the label's listeners, and that press alone
        // must switch the timer on.
        Ui.press(Ui.label(viewer, "Enable Timer"));
        assertEquals("enabled", init(tmr2).getOption("TON"));
    }

    @Test
    void theInterruptBoxUsesTheTimerInterruptOrNot() {
        JCheckBox box = Ui.find(viewer, JCheckBox.class, b -> "Enable Timer Interrupt".equals(b.getText()));
        box.doClick(0);
        assertTrue(model(tmr2).usesInterrupt("TI"));
        // Using the interrupt also registers it with the manager under a key made of the module
        // name and the interrupt name.
        assertTrue(manager.getInterruptSources().containsKey("TMR2.TI"));
        box.doClick(0);
        assertFalse(model(tmr2).usesInterrupt("TI"));
    }

    @Test
    void initializersAreAddedSelectedRenamedCommentedAndRemoved() {
        Ui.choose(viewer, "1:8");
        // Each added initializer gets a unique name (InitializeNew, then InitializeNew1) and
        // becomes the selected one with the default 1:1 prescaler, while the first initializer
        // keeps its 1:8.
        viewer.fireViewerEvent("action", "addInitializer", null);
        viewer.fireViewerEvent("action", "addInitializer", null);
        Tmr_32bv2DefaultConfiguration model = model(tmr2);
        assertEquals("InitializerDefault InitializeNew InitializeNew1",
                model.getInitializers().stream().map(i -> i.getName()).collect(Collectors.joining(" ")));
        assertEquals("1:1", model.getSelectedInitializer().getOption("TCKPS"));
        viewer.fireViewerEvent("action", "initializerChanged", 0);
        // Switching back to the first initializer must refresh the prescaler combo box to 1:8.
        assertEquals("1:8", Ui.find(viewer, JComboBox.class, c -> c.getItemAt(0).equals("1:1")).getSelectedItem());
        viewer.fireViewerEvent("action", "initializerNameChanged", "Fast");
        viewer.fireViewerEvent("action", "initializerComment", "one ms");
        assertEquals("Fast one ms", model.getSelectedInitializer().getName() + " " + model.getSelectedInitializer().getComment());
        // Removing deletes the selected initializer, the renamed first one, and selects
        // InitializeNew, which is now at index 0.
        viewer.fireViewerEvent("action", "removeInit", null);
        assertEquals("InitializeNew", model.getSelectedInitializer().getName());
    }
}
