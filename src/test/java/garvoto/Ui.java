package garvoto;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Predicate;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Finds a viewer's controls and works them as a user would. */
final class Ui {
    private Ui() {
    }

    /**
     * Depth first, in component order, and the first match wins. Gives null when nothing matches,
     * so a missing control fails the caller with a NullPointerException.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            // Every Swing component is a Container, so the search goes into all of them, not just
            // panels.
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JLabel label(Container root, String textStart) {
        // Labels with no text are skipped rather than failing startsWith.
        return find(root, JLabel.class, l -> l.getText() != null && l.getText().startsWith(textStart));
    }

    /** The text field whose tool tip starts so. */
    static JTextField field(Container root, String toolTipStart) {
        return find(root, JTextField.class, f -> f.getToolTipText() != null && f.getToolTipText().startsWith(toolTipStart));
    }

    /** The text field whose tool tip starts so, given that text and Enter. */
    static JTextField enter(Container root, String toolTipStart, String text) {
        JTextField field = field(root, toolTipStart);
        // setText alone fires nothing. postActionEvent runs the field's action listeners as Enter
        // would.
        field.setText(text);
        field.postActionEvent();
        return field;
    }

    /** The combo box holding that item, with the item chosen. */
    static void choose(Container root, String item) {
        // Only combo boxes with a DefaultComboBoxModel can be searched; another model type throws
        // ClassCastException.
        find(root, JComboBox.class, c -> ((DefaultComboBoxModel<?>) c.getModel()).getIndexOf(item) >= 0).setSelectedItem(item);
    }

    static void press(JComponent component) {
        // Calls each mouse listener directly, as one press with click count 1; nothing goes
        // through the event queue.
        MouseEvent press = new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
        for (MouseListener listener : component.getMouseListeners()) {
            listener.mousePressed(press);
        }
    }
}
