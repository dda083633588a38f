// Stand-in for the host's API: the panel around a mode's viewer: the host's initializer bar above
// the module's own panel (getIt()), the delivery of viewer events, and the lock overlay.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.LayerUI;

public class ModeContainer extends JPanel {
    protected boolean stopFire = false;
    private boolean delivering = false;
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers = new ArrayList<>();
    private String lockMessage;

    private final JPanel content = new JPanel();
    private final JPanel it = new JPanel();
    private final JLabel initializerLabel = new JLabel("Initializer");
    private final JComboBox<String> initializerCombo = new JComboBox<>();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JLabel nameLabel = new JLabel("Name");
    private final JTextField nameField = new JTextField(12);
    private final JLabel commentLabel = new JLabel("Comment");
    private final JTextField commentField = new JTextField(12);

    public ModeContainer() {
        initializerCombo.addActionListener(evt -> fireViewerEvent("action", "initializerChanged",
                initializerCombo.getSelectedIndex()));
        addButton.addActionListener(evt -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(evt -> fireViewerEvent("action", "removeInit", null));
        nameField.addActionListener(evt -> {
            fireViewerEvent("action", "initializerNameChanged", nameField.getText());
            setSelectedInitializer(initializerCombo.getSelectedIndex());
        });
        commentField.addActionListener(evt -> fireViewerEvent("action", "initializerComment", commentField.getText()));
        setLayout(new BorderLayout());
        add(new JLayer<>(content, new LockUI()));
    }

    /** The panel that the module lays out. */
    public JPanel getIt() {
        return it;
    }

    /** Lays out the initializer bar above the module's panel. */
    public void relayout() {
        GroupLayout layout = new GroupLayout(content);
        content.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(initializerLabel)
                    .addComponent(nameLabel))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(initializerCombo, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addComponent(removeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(commentLabel)
                        .addComponent(commentField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))))
            .addComponent(it)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(initializerLabel)
                .addComponent(initializerCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(addButton)
                .addComponent(removeButton))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nameLabel)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(commentLabel)
                .addComponent(commentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(it)
        );
    }

    public void setInitializers(List<Initializer> inits) {
        initializers = inits;
        setSelectedInitializer(0);
    }

    /** Shows the initializers' names with that one selected, without firing. */
    public void setSelectedInitializer(int index) {
        boolean wasStopped = stopFire;
        stopFire = true;
        initializerCombo.removeAllItems();
        initializers.forEach(init -> initializerCombo.addItem(init.getName()));
        if (index >= 0 && index < initializers.size()) {
            initializerCombo.setSelectedIndex(index);
            nameField.setText(initializers.get(index).getName());
            commentField.setText(initializers.get(index).getComment());
        }
        removeButton.setEnabled(initializers.size() > 1);
        stopFire = wasStopped;
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers the event to the listeners at once; nothing is sent while stopFire is set or while
     * an earlier event of this container is still being delivered.
     */
    public void fireViewerEvent(String type, String property, Object value) {
        if (stopFire || delivering) {
            return;
        }
        delivering = true;
        try {
            ViewerEvent event = new ViewerEvent(type, property, value);
            for (ViewerEventListener listener : new ArrayList<>(listeners)) {
                listener.viewerChanged(event);
            }
        } finally {
            delivering = false;
        }
    }

    protected void cleanUp() {
        listeners.clear();
    }

    /** Locks the viewer under the message (no input reaches it), or unlocks it. */
    public void enableLockOverlay(boolean on, String message) {
        lockMessage = on ? message : null;
        repaint();
    }

    public String getLockMessage() {
        return lockMessage;
    }

    private class LockUI extends LayerUI<JPanel> {
        @Override
        public void installUI(JComponent c) {
            super.installUI(c);
            ((JLayer<?>) c).setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                    | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        }

        @Override
        public void eventDispatched(AWTEvent e, JLayer<? extends JPanel> l) {
            if (lockMessage != null && e instanceof InputEvent) {
                ((InputEvent) e).consume();
            }
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            if (lockMessage != null) {
                g.setColor(new Color(200, 200, 200, 190));
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
                int width = g.getFontMetrics().stringWidth(lockMessage) + 20;
                int height = g.getFontMetrics().getHeight() + 10;
                g.setColor(Color.WHITE);
                g.fillRect((c.getWidth() - width) / 2, (c.getHeight() - height) / 2, width, height);
                g.setColor(Color.BLACK);
                g.drawRect((c.getWidth() - width) / 2, (c.getHeight() - height) / 2, width, height);
                g.drawString(lockMessage, (c.getWidth() - width) / 2 + 10, (c.getHeight() + g.getFontMetrics().getAscent()) / 2 - 2);
            }
        }
    }
}
