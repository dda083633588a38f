// Stand-in for the host program: plays the configurator's part for the timer modules TMR2 and
// TMR3 of a small 16-bit device: starts and reloads their modes, shows their viewers, the
// peripheral clock and the alerts, and on Generate saves the configuration and generates code.
package host;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import garvoto.Tmr_32bv2DefaultMode;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Launcher {
    public static final String SAVE_FILE = "configuration.properties";

    public final PCGManager manager;
    public final Map<String, Tmr_32bv2DefaultMode> modes = new LinkedHashMap<>();
    private final File folder;

    /** Starts the host afresh with that peripheral clock, reloading what the folder saved. */
    public Launcher(float peripheralClock, File folder) throws IOException {
        this.folder = folder;
        manager = PCGManager.startAfresh();
        manager.setPeripheralClockFrequency(peripheralClock);
        manager.addPin(new Pin("T2CK", false));
        manager.addPin(new Pin("T3CK", true));
        for (int n = 2; n <= 3; n++) {
            Module module = new Module("TMR" + n, timerData(n, n == 2));
            modes.put(module.getModuleName(), new Tmr_32bv2DefaultMode(module));
        }
        Properties saved = new Properties();
        File file = new File(folder, SAVE_FILE);
        if (file.exists()) {
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                saved.load(in);
            }
        }
        for (Tmr_32bv2DefaultMode mode : modes.values()) {
            ReloadModuleData data = ReloadModuleData.from(saved, mode.getModuleName());
            if (data != null) {
                mode.reloadConfiguration(data);
            }
        }
        for (Tmr_32bv2DefaultMode mode : modes.values()) {
            mode.enableMode();
            mode.showLock();
            mode.additionalActions();
        }
    }

    /** The device data of timer n: TnCON, the count TMRn and the period PRn, reset values 0. */
    static ModuleData timerData(int n, boolean with32Bit) {
        List<Setting> control = new ArrayList<>(List.of(
                new Setting("TON", "TON", 15, "disabled", "enabled"),
                new Setting("TSIDL", "TSIDL", 13, "disabled", "enabled"),
                new Setting("TGATE", "TGATE", 6, "disabled", "enabled"),
                new Setting("TCKPS", "TCKPS", 4, "1:1", "1:8", "1:64", "1:256"),
                new Setting("TCS", "TCS", 1, "FOSC/2", "T" + n + "CK")));
        if (with32Bit) {
            control.add(new Setting("T32", "T32", 3, "disabled", "enabled"));
        }
        return new ModuleData(List.of("TI"),
                new Register("T" + n + "CON", "TCON", control.toArray(new Setting[0])),
                new Register("TMR" + n, "TMR", new Setting("TMR" + n, "TMR", 0)),
                new Register("PR" + n, "PR", new Setting("PR" + n, "PR", 0)));
    }

    /** Saves every mode's configuration into the folder, then generates the listed modes. */
    public List<String> generate() throws IOException {
        Properties all = new Properties();
        modes.values().forEach(mode -> mode.getSaveConfiguration().store(all, mode.getModuleName()));
        Files.createDirectories(folder.toPath());
        try (Writer out = Files.newBufferedWriter(new File(folder, SAVE_FILE).toPath(), StandardCharsets.UTF_8)) {
            all.store(out, "Timer module configuration");
        }
        return manager.generate(folder);
    }

    private void showWindow() {
        JFrame frame = new JFrame("Timer module");
        JTabbedPane tabs = new JTabbedPane();
        modes.values().forEach(mode -> tabs.addTab(mode.getModuleName(), mode.getViewer()));
        JLabel clockLabel = new JLabel("Peripheral clock (Hz)");
        JTextField clockField = new JTextField(Float.toString(manager.getPeripheralClockFrequency()), 12);
        JButton generateButton = new JButton("Generate");
        JLabel alertLine = new JLabel();
        Runnable showAlerts = () -> {
            List<String> alerts = new ArrayList<>();
            modes.values().forEach(mode -> mode.getAlerts().forEach(a -> alerts.add(mode.getModuleName() + ": " + a)));
            alertLine.setText(alerts.isEmpty() ? "No alerts" : "Alerts: " + String.join("; ", alerts));
        };
        manager.setChangeListener(showAlerts);
        showAlerts.run();
        clockField.addActionListener(evt -> {
            try {
                manager.setPeripheralClockFrequency(Float.parseFloat(clockField.getText().trim()));
            } catch (NumberFormatException e) {
                clockField.setText(Float.toString(manager.getPeripheralClockFrequency()));
            }
        });
        generateButton.addActionListener(evt -> {
            try {
                List<String> errors = generate();
                if (!errors.isEmpty()) {
                    JOptionPane.showMessageDialog(frame, String.join("\n", errors), "Generation failed", JOptionPane.ERROR_MESSAGE);
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(frame, e.getMessage(), "Saving failed", JOptionPane.ERROR_MESSAGE);
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                modes.values().forEach(Tmr_32bv2DefaultMode::cleanUp);
            }
        });

        GroupLayout layout = new GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(clockLabel)
                .addComponent(clockField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(generateButton))
            .addComponent(tabs)
            .addComponent(alertLine)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(clockLabel)
                .addComponent(clockField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(generateButton))
            .addComponent(tabs)
            .addComponent(alertLine)
        );
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /** Arguments: the peripheral clock in Hz (4000000), the output folder ("generated"). */
    public static void main(String[] args) {
        float clock = args.length > 0 ? Float.parseFloat(args[0]) : 4000000f;
        File folder = new File(args.length > 1 ? args[1] : "generated");
        SwingUtilities.invokeLater(() -> {
            try {
                new Launcher(clock, folder).showWindow();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "Reload failed", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
