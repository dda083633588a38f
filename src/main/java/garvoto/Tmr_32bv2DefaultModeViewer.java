/*
 * Shows one timer's configuration in a Swing form and turns each user edit into a
 * fireViewerEvent("setting", key, value) call to the inherited container. Stored values arrive
 * through displayCurrentInitializerSettings, which also records the last shown period, period
 * value and frequency so that rejected input can be put back. The period text field is parsed with
 * its unit by checkNewTimerPeriod and compared with the maximum shown in the maxTimerPeriod label,
 * so that label's text format ties the two methods together. The frequency and period-value fields
 * are checked by input verifiers that run on Enter and on focus loss, and stopFire is raised
 * around selections made by code.
 */
package garvoto;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Takes fireViewerEvent, the stopFire flag, the selected-initializer handling and the lock overlay
 * from ModeContainer; this class only builds the form, fills it and translates widget events into
 * setting events.
 */
public class Tmr_32bv2DefaultModeViewer extends ModeContainer {
    /**
     * Sentinel that checkNewTimerPeriod returns for any rejected period and that
     * periodInputActionPerformed tests for. An accepted period can't equal it, because every minus
     * sign is removed before the final parse, so a valid result is never negative.
     */
    private static final int TIMER_ERROR = -1;
    String oldPeriod;
    double externalFrequency = 0;
    /**
     * Hex text last shown in periodValueInput, for example "0xFFFF". The verifier sends a change
     * only when the field text differs from it, and writes it back when handling the change
     * throws.
     */
    private String lastPeriodValue;
    /**
     * Frequency string exactly as last passed to displayCurrentInitializerSettings, without
     * grouping; invalid frequency input is replaced by this value followed by " Hz".
     */
    private String lastFrequencyValue;
    private ButtonGroup GatedOperation;
    private ButtonGroup SleepOperation;
    private ButtonGroup bitModeGroup;
    private ButtonGroup TimerOn;
    private JRadioButton bit16Mode;
    private JRadioButton bit32Mode;
    private ButtonGroup buttonGroup1;
    private JCheckBox enableGateOperation;
    private JLabel enableGateOperationLabel;
    private JCheckBox enableTimerOperation;
    private JLabel enableTimerOperationLabel;
    private JTextField externalClockInput;
    private JCheckBox interruptEnable;
    private JLabel timerPeriodAlertLabel;
    private JLabel frequencyAlertLabel;
    private JLabel periodValueLabel;
    private JLabel periodValueAlertLabel;
    private JLabel clockSourceLabel;
    private JLabel prescalerLabel;
    private JLabel bitModeLabel;
    private JLabel timerPeriodLabel;
    private JLabel inputFrequencyLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel maxPeriodValueLabel;
    private JLabel maxTimerPeriod;
    private JLabel minTimerPeriod;
    private JLabel minPeriodValueLabel;
    private JTextField periodInput;
    private JTextField periodValueInput;
    private JComboBox selectClock;
    private JComboBox selectPrescalar;
    private JPanel settings;
    /**
     * Period text last shown in periodInput; periodInputActionPerformed writes it back when
     * checkNewTimerPeriod rejects what was typed.
     */
    String lastPeriod;

    /**
     * Builds the generated form first, so every widget exists before it is filled or given a
     * verifier. The prescaler combo is backed by a SettingComboBoxModel over prescaler, so its
     * items come from that Setting. Values stay at their generated defaults until
     * displayCurrentInitializerSettings is called.
     */
    public Tmr_32bv2DefaultModeViewer(List<Initializer> inits, Setting clockSource, Setting prescaler, String txck) {
        initComponents();
        super.relayout();
        super.setInitializers(inits);
        
        // The colour comes from the look-and-feel key "PCG.backgroundColor" and is set on both
        // this container and the settings panel so the two match.
        Color color = UIManager.getDefaults().getColor("PCG.backgroundColor");
        setBackground(color);
        settings.setBackground(color);
        
        // Index 0 is "FOSC/2" and index 1 the txck text; displayCurrentInitializerSettings
        // compares the stored source with getItemAt(1), so this order must be kept.
        selectClock.addItem("FOSC/2");
        selectClock.addItem(txck);
        
        selectPrescalar.setModel(new SettingComboBoxModel(prescaler));      

        // Runs when the field loses focus and, through externalClockInputActionPerformed, when
        // Enter is pressed. It returns true in every case, so focus is never held in the field.
        externalClockInput.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent jc) {
                String input = externalClockInput.getText();
                // Whitespace, "Hz" and commas are stripped so the displayed form round-trips:
                // "8,000,000 Hz" becomes "8,000,000Hz", then "8,000,000", then "8000000", which
                // parses to 8.0E6.
                input = input.replaceAll("\\s+","");
                input = input.replaceAll("\\s+$","");
                input = input.replaceAll("Hz","");
                input = input.replaceAll(",","");
                try {
                    double newFreq = Double.parseDouble(input);
                    if (newFreq != externalFrequency) {
                        // A positive value is written back without grouping or unit and sent as a
                        // double; zero or a negative value instead restores the last received
                        // frequency.
                        if (newFreq > 0) {
                            externalClockInput.setText(input);
                            fireViewerEvent("setting", "frequencyChanged",
                                    Double.parseDouble(externalClockInput.getText()));
                            setFrequencyMessage(false);
                        } else {
                            externalClockInput.setText(lastFrequencyValue + " Hz");
                        }
                    } else {
                        setFrequencyMessage(true);
                    }
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as "abc", also falls back to the last
                    // received frequency, shown as that raw string plus " Hz" without thousands
                    // separators.
                    setFrequencyMessage(true);
                    externalClockInput.setText(lastFrequencyValue + " Hz");
                }
                return true;
            }
        });
        
        periodValueInput.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent jc) {
               // Only text that differs from the last shown hex string is sent, so Enter on an
               // unchanged field sends nothing. The raw text, hex or decimal, is sent as a string;
               // if handling the event throws NumberFormatException, the field reverts to the last
               // shown text.
               if(!periodValueInput.getText().equals(lastPeriodValue)){ 
                try {
                    fireViewerEvent("setting","tmrPeriodValueChanged",periodValueInput.getText());
                } catch (NumberFormatException e) {
                    periodValueInput.setText(lastPeriodValue);
                }
               }
                return true;
            }
        });
        
    }

    /**
     * Parses periodInput as a number with a unit and returns the period in seconds, or
     * TIMER_ERROR. Units are tested ns, us, ms, then s, because "s" is contained in each longer
     * suffix; text with none of them is an error. Example: "10 ms" gives 10 × 1e-3; with
     * maxTimerPeriod showing "≤ 65.535 ms" the check 0.01 ≤ 0.065535 passes and 0.01 is returned,
     * while "100 ms" exceeds the maximum and yields -1.
     */
    public double checkNewTimerPeriod() {
        String wantedPeriod = periodInput.getText();
        // substring(1) drops the single leading ≤ character that setMaxTimerPeriod puts in front,
        // so the label must keep that one-character prefix; the space after it is removed further
        // down.
        String maxPeriodS = maxTimerPeriod.getText().substring(1);
        double returnValue =0;
        double multiplier=1;
        double maxMultiplier=1;

        if (wantedPeriod.contains("ns")) {
            wantedPeriod = wantedPeriod.replace("ns", "");
            multiplier =1e-9;
        } else if (wantedPeriod.contains("us")) {
            wantedPeriod = wantedPeriod.replace("us", "");
            multiplier =1e-6;
        } else if (wantedPeriod.contains("ms")) {
            wantedPeriod = wantedPeriod.replace("ms", "");
            multiplier =1e-3;
        } else if (wantedPeriod.contains("s")) {
            wantedPeriod = wantedPeriod.replace("s", "");
            multiplier =1;
        } else {
            // With no recognised unit the error value is kept; the limit check below may still
            // parse the text, but the final parse is skipped because returnValue already equals
            // TIMER_ERROR.
            returnValue = TIMER_ERROR;
        }

        // A maximum without a unit keeps maxMultiplier at 1, so its number is read as seconds.
        if (maxPeriodS.contains("ns")) {
            maxPeriodS = maxPeriodS.replace("ns", "");
            maxMultiplier =1e-9;
        } else if (maxPeriodS.contains("us")) {
            maxPeriodS = maxPeriodS.replace("us", "");
            maxMultiplier =1e-6;
        } else if (maxPeriodS.contains("ms")) {
            maxPeriodS = maxPeriodS.replace("ms", "");
            maxMultiplier =1e-3;
        } else if (maxPeriodS.contains("s")) {
            maxPeriodS = maxPeriodS.replace("s", "");
            maxMultiplier =1;
        }
        // Spaces and dashes are removed from the maximum so only its number remains for
        // Double.parseDouble.
        maxPeriodS = maxPeriodS.replaceAll("\\s", "");
        maxPeriodS = maxPeriodS.replaceAll("-", "");
        maxPeriodS = maxPeriodS.replaceAll(" ", "");

        try {
            // Double.parseDouble trims the leading and trailing spaces still left on wantedPeriod
            // here, so "10 " parses. Both sides are scaled to seconds before comparing, so "500
            // us" against a maximum of "1 ms" compares 5.0E-4 with 1.0E-3.
            if (Double.parseDouble(wantedPeriod)*multiplier > Double.parseDouble(maxPeriodS)*maxMultiplier) {
                returnValue = TIMER_ERROR;
            }
        } catch (NumberFormatException e) {
            returnValue = TIMER_ERROR;
        }

        // For an accepted value, spaces and minus signs are removed before the second parse, so
        // "-5 ms" passes the limit check as -0.005 and comes back as 0.005.
        if (returnValue != TIMER_ERROR) {
            wantedPeriod = wantedPeriod.replaceAll("\\s", "");
            wantedPeriod = wantedPeriod.replaceAll("-", "");

            try {
                returnValue = Double.parseDouble(wantedPeriod);
                returnValue = returnValue*multiplier;
            } catch (NumberFormatException e) {
                returnValue = TIMER_ERROR;
            }
        }
        return returnValue;
    }

    public void setPeriod(String toDisplay) {
        periodInput.setText(toDisplay);
    }

    /**
     * The leading ≤ written here is the one character checkNewTimerPeriod strips with substring(1)
     * before reading the maximum back.
     */
    public void setMaxTimerPeriod(String toDisplay) {
        maxTimerPeriod.setText("\u2264 " + toDisplay);
    }

    /**
     * This label sits left of the period field, so the symbol follows the value, for example "0ms
     * ≤".
     */
    public void setMinTimerPeriod(String toDisplay) {
        minTimerPeriod.setText(toDisplay + " \u2264");
    }

    public void setPeriodMessage(boolean value) {
        value = false;
        timerPeriodAlertLabel.setVisible(value);
    }

    public void setPeriodValueMessage(boolean value) {
        value = false;
        periodValueAlertLabel.setVisible(value);
    }

    public void setFrequencyMessage(boolean value) {
        value = false;
        frequencyAlertLabel.setVisible(value);
    }

    /**
     * Loads one initializer's stored settings into the form. The last* fields are recorded first,
     * so the verifiers and the period handler compare with, and fall back to, these values. Radio
     * buttons and check boxes are set with setSelected, which raises no ActionEvent, so showing
     * them sends no T32, TON or TGATE event back.
     */
    public void displayCurrentInitializerSettings(int selectedInitializer, String timerEnableSelect,
            String timerGateSelect, String timerPrescalerSelect,
            String timer32Option, String timerClockSourceSelect,
            String timerPeriod,
            String timerPeriodValue,
            String timerReloadValue, String maxReloadPeriodValue,
            String maxPeriodValue, String minPeriodValue,
            boolean periodMessage, boolean periodValueMessage,
            boolean frequencyMessage, String timerFrequency) {

        super.setSelectedInitializer(selectedInitializer);
        // Groups thousands for display and drops fraction digits, so 8000000 is shown as
        // "8,000,000"; the frequency verifier removes the commas again.
        DecimalFormat formatter = new DecimalFormat("#,###");

        lastFrequencyValue = timerFrequency;
        lastPeriodValue = timerPeriodValue;
        // String.replace returns a new string and its result is discarded here; lastPeriodValue is
        // set again below to the hex text that the field shows.
        if (lastPeriodValue.contains("L")) {
            lastPeriodValue.replace("L", "");
        }
        lastPeriod = timerPeriod;
        // A null timer32Option hides the whole bit-mode row; otherwise "enabled" selects 32 bit
        // and any other value selects 16 bit.
        if (timer32Option == null) {
            bitModeLabel.setVisible(false);
            bit32Mode.setVisible(false);
            bit16Mode.setVisible(false);
        } else {
            bitModeLabel.setVisible(true);
            bit32Mode.setVisible(true);
            bit16Mode.setVisible(true);
            if (timer32Option.equals("enabled")) {
                bit32Mode.setSelected(true);
            } else {
                bit16Mode.setSelected(true);
            }
        }
        // Only the exact string "enabled" checks the box; "disabled" or any other value clears it.
        // The same rule applies to the gate option below.
        if (timerEnableSelect.equals("enabled")) {
            enableTimerOperation.setSelected(true);
        } else {
            enableTimerOperation.setSelected(false);
        }
        if (timerGateSelect.equals("enabled")) {
            enableGateOperation.setSelected(true);
        } else {
            enableGateOperation.setSelected(false);
        }
        // When the selected source is this timer's own txck (the second clock item), gating is
        // disabled and the frequency field can be edited; with any other source gating is enabled
        // and the frequency is shown read-only.
        if (timerClockSourceSelect.equals(selectClock.getItemAt(1))) {
            enableGateOperation.setEnabled(false);
            enableGateOperationLabel.setEnabled(false);
            // Only this branch re-enables the bit-mode controls; the other branch leaves their
            // enabled state as it was.
            bit32Mode.setEnabled(true);
            bit16Mode.setEnabled(true);
            bitModeLabel.setEnabled(true);
            externalClockInput.setText(formatter.format(Double.parseDouble(timerFrequency)) + " Hz");
            inputFrequencyLabel.setEnabled(true);
            externalClockInput.setEnabled(true);
        } else {
            enableGateOperation.setEnabled(true);
            enableGateOperationLabel.setEnabled(true);
            inputFrequencyLabel.setEnabled(false);
            externalClockInput.setEnabled(false);
            externalClockInput.setText(formatter.format(Double.parseDouble(timerFrequency)) + " Hz");
        }
        // maxPeriodValue is read back from this label, unit included, by checkNewTimerPeriod
        // whenever a new period is entered, so it should carry ns, us, ms or s.
        setMaxTimerPeriod(maxPeriodValue);
        setMinTimerPeriod(minPeriodValue);
        setPeriodMessage(periodMessage);
        setPeriodValueMessage(periodValueMessage);
        setFrequencyMessage(frequencyMessage);
        // The reload maximum is shown exactly as passed, with no ≤ added here, unlike the two
        // period labels.
        maxPeriodValueLabel.setText(maxReloadPeriodValue);
        // timerPeriodValue is parsed as decimal and shown as upper-case hex, for example "65535"
        // becomes "0xFFFF"; Locale.ENGLISH keeps the upper-casing independent of the default
        // locale.
        periodValueInput.setText("0x"+Long.toString(Long.parseLong(timerPeriodValue),16).toUpperCase(Locale.ENGLISH));
        // Taking the field's exact text keeps the period-value verifier quiet until the user
        // actually edits it.
        lastPeriodValue = periodValueInput.getText();
        periodInput.setText(timerPeriod);
        // stopFire is set around the combo selections so that showing the stored settings sends
        // no item event back as a user edit.
        stopFire = true;
        selectClock.setSelectedItem(timerClockSourceSelect);
        selectPrescalar.setSelectedItem(timerPrescalerSelect);
        stopFire = false;

        periodMessage = false;
        periodValueMessage = false;
        frequencyMessage = false;
        setPeriodMessage(periodMessage);
        setPeriodValueMessage(periodValueMessage);
        setFrequencyMessage(frequencyMessage);

    }

    /**
     * The superclass cleans up first, then every child component is removed from this container.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        removeAll();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        TimerOn = new ButtonGroup();
        GatedOperation = new ButtonGroup();
        bitModeGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        SleepOperation = new ButtonGroup();
        settings = new JPanel();
        bitModeLabel = new JLabel();
        bit32Mode = new JRadioButton();
        bit16Mode = new JRadioButton();
        jPanel1 = new JPanel();
        periodValueLabel = new JLabel();
        minPeriodValueLabel = new JLabel();
        periodValueInput = new JTextField();
        maxPeriodValueLabel = new JLabel();
        timerPeriodLabel = new JLabel();
        minTimerPeriod = new JLabel();
        periodInput = new JTextField();
        maxTimerPeriod = new JLabel();
        jPanel2 = new JPanel();
        clockSourceLabel = new JLabel();
        selectClock = new JComboBox<>();
        prescalerLabel = new JLabel();
        selectPrescalar = new JComboBox<>();
        inputFrequencyLabel = new JLabel();
        externalClockInput = new JTextField();
        enableTimerOperation = new JCheckBox();
        enableGateOperation = new JCheckBox();
        enableTimerOperationLabel = new JLabel();
        enableGateOperationLabel = new JLabel();
        frequencyAlertLabel = new JLabel();
        periodValueAlertLabel = new JLabel();
        timerPeriodAlertLabel = new JLabel();
        interruptEnable = new JCheckBox();

        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(new Dimension(370, 376));

        bitModeLabel.setText("Bit Mode");

        // bitModeGroup keeps the two radio buttons exclusive; each one sends its own T32 value on
        // action.
        bitModeGroup.add(bit32Mode);
        bit32Mode.setText("32 Bit");
        bit32Mode.setBorder(null);
        bit32Mode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bit32ModeActionPerformed(evt);
            }
        });

        bitModeGroup.add(bit16Mode);
        // 16 bit is the starting choice until displayCurrentInitializerSettings selects from the
        // stored option.
        bit16Mode.setSelected(true);
        bit16Mode.setText("16 Bit");
        bit16Mode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bit16ModeActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Timer Period"));

        periodValueLabel.setText("Period Value");

        minPeriodValueLabel.setText("0x0 \u2264");

        periodValueInput.setToolTipText("Please enter Period value in Hex or Decimal.");
        periodValueInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                periodValueInputActionPerformed(evt);
            }
        });

        maxPeriodValueLabel.setText("\u2264 0xFFFF");

        timerPeriodLabel.setText("Timer Period");

        minTimerPeriod.setText("0ms \u2264");

        periodInput.setToolTipText("Please enter Timer Period in ns,us,ms,s with units.");
        periodInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                periodInputActionPerformed(evt);
            }
        });

        // Starts in the "≤ value" form that checkNewTimerPeriod expects. Before any display it
        // reads as a 0 s maximum, so an entry such as "10ms" (0.01 s) is rejected.
        maxTimerPeriod.setText("\u2264 0s");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(periodValueLabel, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addComponent(timerPeriodLabel, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(minPeriodValueLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(minTimerPeriod, GroupLayout.Alignment.TRAILING))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(periodValueInput, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                    .addComponent(periodInput, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(maxPeriodValueLabel)
                    .addComponent(maxTimerPeriod))
                .addGap(50, 50, 50))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(periodValueLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minPeriodValueLabel)
                    .addComponent(periodValueInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(maxPeriodValueLabel))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(timerPeriodLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minTimerPeriod)
                    .addComponent(periodInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(maxTimerPeriod))
                .addGap(10, 10, 10))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Timer Clock"));

        clockSourceLabel.setText("Clock Source");

        // Both an item and an action listener are attached, but only the item handler sends
        // events. One selection change raises a DESELECTED and a SELECTED item event, and each of
        // them reaches selectClockItemStateChanged.
        selectClock.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                selectClockItemStateChanged(evt);
            }
        });
        selectClock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectClockActionPerformed(evt);
            }
        });

        prescalerLabel.setText("Prescaler");

        selectPrescalar.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                selectPrescalarItemStateChanged(evt);
            }
        });
        selectPrescalar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectPrescalarActionPerformed(evt);
            }
        });

        inputFrequencyLabel.setText("Input Frequency");

        externalClockInput.setToolTipText("Please enter Frequency in Hz without units.null");
        externalClockInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                externalClockInputActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(inputFrequencyLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(clockSourceLabel)
                    .addComponent(prescalerLabel))
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(selectPrescalar, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                    .addComponent(externalClockInput, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectClock, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(clockSourceLabel)
                    .addComponent(selectClock, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputFrequencyLabel)
                    .addComponent(externalClockInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prescalerLabel)
                    .addComponent(selectPrescalar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
        );

        enableTimerOperation.setBorder(null);
        enableTimerOperation.setHorizontalTextPosition(SwingConstants.LEADING);
        enableTimerOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableTimerOperationActionPerformed(evt);
            }
        });

        enableGateOperation.setBorder(null);
        enableGateOperation.setHorizontalTextPosition(SwingConstants.LEADING);
        enableGateOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableGateOperationActionPerformed(evt);
            }
        });

        // setLabelFor links the label to the check box; the label's mouse handler gets the box
        // back through getLabelFor.
        enableTimerOperationLabel.setLabelFor(enableTimerOperation);
        enableTimerOperationLabel.setText("Enable Timer");
        enableTimerOperationLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                enableTimerOperationLabelMousePressed(evt);
            }
        });

        enableGateOperationLabel.setText("Enable Gate");

        frequencyAlertLabel.setForeground(new Color(255, 55, 1));
        frequencyAlertLabel.setText("Alert:Enter valid Frequency value");

        periodValueAlertLabel.setForeground(new Color(255, 51, 51));
        periodValueAlertLabel.setText("Alert: Enter valid Period value");

        timerPeriodAlertLabel.setForeground(new Color(255, 51, 51));
        timerPeriodAlertLabel.setText("Alert: Enter valid Timer Period value");

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addComponent(enableTimerOperationLabel)
                                .addGap(41, 41, 41)
                                .addComponent(enableTimerOperation))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                        .addGap(20, 20, 20)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(enableGateOperationLabel)
                                    .addComponent(bitModeLabel))
                                .addGap(15, 15, 15)
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(settingsLayout.createSequentialGroup()
                                        .addComponent(bit32Mode)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(bit16Mode))
                                    .addComponent(enableGateOperation)))
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(frequencyAlertLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(timerPeriodAlertLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(periodValueAlertLabel)))
                .addContainerGap())
        );
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(enableTimerOperationLabel)
                                .addGap(10, 10, 10))
                            .addGroup(GroupLayout.Alignment.TRAILING, settingsLayout.createSequentialGroup()
                                .addComponent(enableTimerOperation)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)))
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(bitModeLabel)
                                    .addComponent(bit16Mode)
                                    .addComponent(bit32Mode))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(frequencyAlertLabel)
                                    .addComponent(timerPeriodAlertLabel)
                                    .addComponent(periodValueAlertLabel)))))
                    .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(enableGateOperationLabel)
                        .addComponent(enableGateOperation)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        interruptEnable.setText("Enable Timer Interrupt");
        interruptEnable.setBorder(null);
        interruptEnable.setHorizontalTextPosition(SwingConstants.LEADING);
        interruptEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        // The outer layout is installed on the container returned by getIt() and stacks the
        // settings panel above the interrupt check box.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(settings, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(interruptEnable)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(interruptEnable, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void interruptEnableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_interruptEnableActionPerformed
        // The box's state is read after the click, so TI carries the new value.
        if (interruptEnable.isSelected()) {
             
                fireViewerEvent("setting", "TI", "enabled");
        } else {
                fireViewerEvent("setting", "TI", "disabled");
        }
    }//GEN-LAST:event_interruptEnableActionPerformed

    private void externalClockInputActionPerformed(ActionEvent evt) {//GEN-FIRST:event_externalClockInputActionPerformed
        // Enter runs the same verifier that runs on focus loss; its boolean result is not used.
        externalClockInput.getInputVerifier().verify(externalClockInput);
    }//GEN-LAST:event_externalClockInputActionPerformed

    private void selectPrescalarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectPrescalarActionPerformed
    }//GEN-LAST:event_selectPrescalarActionPerformed

    private void selectPrescalarItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_selectPrescalarItemStateChanged
        // Sends the selected item object from the SettingComboBoxModel as TCKPS. It runs for both
        // the deselect and select events of one change, and also when
        // displayCurrentInitializerSettings selects an item while stopFire is set.
        fireViewerEvent("setting", "TCKPS", selectPrescalar.getSelectedItem());
    }//GEN-LAST:event_selectPrescalarItemStateChanged

    private void selectClockActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectClockActionPerformed
    }//GEN-LAST:event_selectClockActionPerformed

    private void selectClockItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_selectClockItemStateChanged
        // Every source change first resets TGATE to "disabled" and then sends TCS with the
        // selected item, either the "FOSC/2" text or the txck string.
        fireViewerEvent("setting", "TGATE", "disabled");
        fireViewerEvent("setting", "TCS", selectClock.getSelectedItem());
    }//GEN-LAST:event_selectClockItemStateChanged

    private void periodInputActionPerformed(ActionEvent evt) {//GEN-FIRST:event_periodInputActionPerformed
        double desiredPeriod;
        // Accepted periods are sent in seconds as a double, so "500 us" goes out as 5.0E-4 when
        // the maximum allows it; a rejected entry restores the last displayed period text.
        if ((desiredPeriod = checkNewTimerPeriod()) != TIMER_ERROR) {
            fireViewerEvent("setting", "tmrPeriodChanged", desiredPeriod);
            setPeriodMessage(false);
        } else {
            periodInput.setText(lastPeriod);
            setPeriodMessage(true);
        }
    }//GEN-LAST:event_periodInputActionPerformed

    private void periodValueInputActionPerformed(ActionEvent evt) {//GEN-FIRST:event_periodValueInputActionPerformed
        // Enter runs the period-value verifier directly, so the change is sent without waiting for
        // focus loss.
        periodValueInput.getInputVerifier().verify(periodValueInput);
    }//GEN-LAST:event_periodValueInputActionPerformed

    private void bit16ModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bit16ModeActionPerformed
        // A bit-mode switch sends T32 first and then resets the period value to "0", in that
        // order.
        fireViewerEvent("setting", "T32", "disabled");
         fireViewerEvent("setting","tmrPeriodValueChanged","0");
    }//GEN-LAST:event_bit16ModeActionPerformed

    private void bit32ModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bit32ModeActionPerformed
        // Same sequence as the 16-bit handler, with T32 enabled.
        fireViewerEvent("setting", "T32", "enabled");
         fireViewerEvent("setting","tmrPeriodValueChanged","0");
    }//GEN-LAST:event_bit32ModeActionPerformed

    private void enableTimerOperationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_enableTimerOperationActionPerformed
        // The state is read after the toggle, so the event carries the new value; the label
        // handler calls this with a null event, which is never read.
        if (enableTimerOperation.isSelected()) {
            fireViewerEvent("setting", "TON", "enabled");
        } else {
            fireViewerEvent("setting", "TON", "disabled");
        }
    }//GEN-LAST:event_enableTimerOperationActionPerformed

    private void enableGateOperationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_enableGateOperationActionPerformed

        // Sends TGATE from the box's state after the click.
        if (enableGateOperation.isSelected()) {
            fireViewerEvent("setting", "TGATE", "enabled");
        } else {
            fireViewerEvent("setting", "TGATE", "disabled");
        }
    }//GEN-LAST:event_enableGateOperationActionPerformed

    /**
     * Clicking the label toggles the checkbox through setSelected, which fires no ActionEvent, so
     * the TON event is sent here as a click on the box sends it.
     */
    private void enableTimerOperationLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_enableTimerOperationLabelMousePressed
        // The cast holds because initComponents links this label to enableTimerOperation with
        // setLabelFor.
        JCheckBox c = (JCheckBox) enableTimerOperationLabel.getLabelFor();
        if (c.isSelected()) {
            c.setSelected(false);
        } else {
            c.setSelected(true);
        }
        // Called after the toggle so that the TON event reports the new state.
        enableTimerOperationActionPerformed(null);
    }//GEN-LAST:event_enableTimerOperationLabelMousePressed

    void setTMRIE(boolean b) {
        // Shows the interrupt state without sending TI: stopFire is raised around setSelected, and
        // setSelected on a JCheckBox raises no ActionEvent.
        stopFire = true;
        interruptEnable.setSelected(b);
        stopFire = false;
    }
    void enableOverlay(boolean b,String s) {
        // Passes the flag and the message straight to the inherited enableLockOverlay.
        super.enableLockOverlay(b, s);
    }

}
