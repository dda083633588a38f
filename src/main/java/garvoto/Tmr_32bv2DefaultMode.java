/*
 * Configures one numbered timer instance for code generation: it keeps register initializers in a
 * Tmr_32bv2DefaultConfiguration model, shows them in a Tmr_32bv2DefaultModeViewer, and reacts to
 * viewer, pin, module and clock events. Viewer edits arrive in viewerChanged. That method updates
 * the selected initializer, converts between period in seconds and period count using the
 * prescaler and timer clock frequency, and writes the PR option, split into halves in 32-bit mode.
 * It then redraws through displayCurrentInitializerSettings. The clock pin T<n>CK is requested or
 * released as gating or the external clock is switched, and a shared alert marks when it is needed
 * but not held. enableMode must run before any redraw, since it creates the viewer that each
 * redraw calls; getSaveConfiguration and reloadConfiguration pair through the same setting keys.
 */
package garvoto;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;
import java.util.Locale;

/**
 * Receives its own viewer's events through viewerChanged and is registered with PCGManager in
 * enableMode, so clock changes reach pcgSettingChanged.
 */
public class Tmr_32bv2DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Boolean aliases used for the message flags and for viewer.setTMRIE.
     */
    public static final boolean ON=true;
    public static final boolean OFF=false;
    public static final boolean SET=true;
    public static final boolean RESET=false;
    
    /*Timer Module Settings */
    public static final String TMR_ON = "TON";
    /**
     * Setting aliases looked up with getOptionByAlias on an initializer; T32 may be absent from
     * the module data, so displayCurrentInitializerSettings, setBitMode and reloadConfiguration
     * check containsSettingByAlias before reading it.
     */
    public static final String TMR_GATE_OPERATION = "TGATE";
    public static final String TMR_BITMODE_OPERATION = "T32"; 
    public static final String TMR_PRESCALAR = "TCKPS";
    public static final String TMR_SLEEP_OPERATION = "TSIDL"; 
    public static final String TMR_CLOCK = "TCS";
    /**
     * Not final: set to "T" + instance number + "CK" (for instance "T2CK") in the constructor and
     * again in enableMode, and compared case-insensitively with the TCS option to tell whether the
     * external clock is selected.
     */
    public String TMR_CLOCK_OPERATION_ENABLE;
    /**
     * TCS option value that makes the timer frequency follow
     * PCGManager.getPeripheralClockFrequency instead of a user-entered external frequency.
     */
    public static final String TMR_CLOCK_OPERATION_DISABLE = "FOSC/2";
    public static final String TMR_PERIOD = "PR"; 
    /**
     * Used both as the viewer property that toggles the interrupt and as the key under which
     * getSaveConfiguration stores whether TI is in use.
     */
    public static final String TMR_INTERRUPT_ENABLE = "TI";
    public static final String TMR_INTERRUPT_ENABLE_FUNCTION = "Enabled"; 
    public static final String TMR_INTERRUPT_ENABLE_DISPLAY = "Timer Enabled";
    
    /*Timer Settings for ui*/
    /*Timer Frequency*/
    private final float TMR_EXTERNAL_FREQUENCY_DEFAULT = 0.0f;
    /**
     * Viewer property names (ending in "Changed") and additional-setting keys stored on each
     * initializer; the period count, reload and frequency settings are held as strings and parsed
     * again on each calculation.
     */
    public static final String TMR_FREQUENCY_CHANGED = "frequencyChanged";
    public static final String TMR_FREQUENCY = "timerFrequency";
    /**
     * Set ON when the external clock is chosen or a non-positive frequency is entered, and passed
     * to the viewer on each redraw.
     */
    private boolean displayFrequencyMessage = false;
    /*Timer Frequency Used in Calculations*/
    public float timerFrequency;
    /*Timer Period*/
    public static final String TMR_PERIOD_S = "tmrPeriod";
    /**
     * TMR_PERIOD_S holds the formatted period text with its unit, not a bare number, once a
     * calculation has run.
     */
    public static final String TMR_PERIOD_CHANGED = "tmrPeriodChanged";
    public static final String TMR_PERIOD_S_DEFAULT = "0"; 
    /*Timer Period Count*/
    public static final String TMR_PERIOD_VALUE = "tmrPeriodValue";
    public static final String TMR_PERIOD_VALUE_DEFAULT = "0";
    public static final String TMR_PERIOD_VALUE_CHANGED = "tmrPeriodValueChanged";
    /**
     * Largest count for a 16-bit PR register and for a 32-bit pair; maxPeriodValueLimit switches
     * between them with T32 and bounds both typed counts and counts derived from a period in
     * seconds.
     */
    public static final long MAX_PERIOD_VALUE_16B = 65535L;
    public static final long MAX_PERIOD_VALUE_32B = 4294967295L;
    public long maxPeriodValueLimit = MAX_PERIOD_VALUE_16B;
    /**
     * Display strings refreshed on each redraw: the limit in hex ("0xFFFF" or "0xFFFFFFFF"), the
     * longest period in seconds reachable at that limit, and a fixed minimum. The two flags below
     * mark a rejected period or count.
     */
    private String maxReloadPeriodValue = "0x0";
    private String maxPeriodValue ="-";
    private String minPeriodValue = "0 ns";
    private boolean displayPeriodMessage = false;
    private boolean displayPeriodValueMessage = false;
    /*Timer Period Upper Half*/
    private static final String TMR_PERIOD_UPPER_HALF = "tmrUpperHalf";
    /*Timer Reload Value*/
    public static final String TMR_RELOAD_VALUE = "tmrReloadValue";
    public static final String TMR_RELOAD_VALUE_DEFAULT = "0";
    public static final String TMR_RELOAD_VALUE_CHANGED = "tmrReloadValueChanged";
   
    /**
     * The full pin name is "T" + instance + "CK"; pin allocation events match any pin whose
     * in-module name contains "CK".
     */
    private final String TIMER_CLOCK_PIN = "CK"; // CK suffix in clock pin name
    /**
     * Non-null while this mode holds the clock pin; set through setClockPin and cleared when the
     * pin is released or deallocated.
     */
    private Pin clockPin = null;
    
    /**
     * One alert id is shared by gating and the external clock, so either condition raises the same
     * message and any removal clears it.
     */
    private final int ALERT_ID_NO_CLOCK_PIN = 0;
    private final String ALERT_MESSAGE_NO_CLOCK_PIN = "The CK pin is not allocated to this module";

    private Tmr_32bv2DefaultModeViewer  viewer;
    private Tmr_32bv2DefaultConfiguration model;
    /**
     * True after a successful generation; the next edit in viewerChanged clears it and puts the
     * module back on the generate list.
     */
    private boolean codeGenerated;

    /**
     * Digits of the module name, such as "2" for "TMR2"; also parsed as an int to name the
     * neighbouring timers TMR(n-1) and TMR(n+1).
     */
    String instanceNumber; 
    
    /**
     * Creates a new instance of Tmr_32bv2DefaultMode
     */

     public Tmr_32bv2DefaultMode(Module moduleBase) {
        
        super(moduleBase,"");
        // Strips letters from the module name to leave the instance digits: "TMR3" gives "3".
        instanceNumber = moduleBase.getModuleName().replaceAll("[aA-zZ]", "");
        model = new Tmr_32bv2DefaultConfiguration(instanceNumber );
        model.setFunctionPrefix("drv_");
        // Starts as "0xFFFF" because the limit starts at the 16-bit value.
        maxReloadPeriodValue = "0x" + Long.toString(maxPeriodValueLimit, 16).toUpperCase(Locale.ENGLISH);
        // Each mode keeps its own timer's clock option name, e.g. "T2CK".
        TMR_CLOCK_OPERATION_ENABLE = "T" + instanceNumber + "CK";
    }
    
    public String pinAllocated(Pin pin) {
       
      // Any pin whose in-module name contains "CK" is taken as the clock pin and configured, which
      // clears the missing-pin alert; the method always returns null.
      if(pin.getNameInUsingModule().contains(TIMER_CLOCK_PIN))
      {
       setClockPin(pin);
       removeAlert(ALERT_ID_NO_CLOCK_PIN);
      } 
        return null; 
    }
    
    @Override
    public void pinDeallocated(Pin pin) {
        
        // Both options are read before the name check, so a selected initializer must exist
        // whenever any pin is deallocated.
        String clockSourceValue = model.getSelectedInitializer().getOptionByAlias(TMR_CLOCK);
        String gateValue = model.getSelectedInitializer().getOptionByAlias(TMR_GATE_OPERATION);
        // A clock pin being released is no longer held, and the alert is raised if the external
        // clock or gating still needs it.
        if (pin.getNameInUsingModule().contains(TIMER_CLOCK_PIN)){
            clockPin = null;
            removeAlert(ALERT_ID_NO_CLOCK_PIN);
            if (clockSourceValue.equalsIgnoreCase(TMR_CLOCK_OPERATION_ENABLE)){
                reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN); 
            }
            if (gateValue.equalsIgnoreCase("enabled")){
                reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN); 
            }
        }
    }
    
    /**
     * Builds an initializer holding TCON, TMR<n> and PR<n>. It seeds period 0, the current
     * peripheral clock frequency and reload 0, then appends the initializer and selects it.
     * enableMode relies on this to make getSelectedInitializer non-null.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();
        moduleData.getRegistersIterator();
        // TCON is found by alias, while the counter and period registers are found by full names
        // built from the instance number, such as "TMR2" and "PR2".
        Register tcon = moduleData.getRegisterByAlias("TCON");
        init.add(tcon.getRegisterInterface());
        Register counter = moduleData.getRegister("TMR"+instanceNumber);
        init.add(counter.getRegisterInterface());
        Register pr = moduleData.getRegister("PR" + instanceNumber);
        init.add(pr.getRegisterInterface());

       timerFrequency = PCGManager.getManager().getPeripheralClockFrequency();
       init.setAdditionalSetting(TMR_PERIOD_S,TMR_PERIOD_S_DEFAULT );
       init.setAdditionalSetting(TMR_FREQUENCY,String.valueOf(timerFrequency));
       init.setAdditionalSetting(TMR_PERIOD_VALUE,TMR_PERIOD_VALUE_DEFAULT );
       // Writes the PR option from the count "0"; in 32-bit mode this also sets the model's upper
       // half to "0x0".
       updatePeriodRegisterValues(init,init.getAdditionalSettingOption( TMR_PERIOD_VALUE));
  
       init.setAdditionalSetting(TMR_RELOAD_VALUE,TMR_RELOAD_VALUE_DEFAULT );
        model.addInitializer(init);
        // Selecting the last index makes the new initializer the one that later edits and redraws
        // act on.
        model.setSelectedInitializer(model.getInitializers().size() - 1);
    }
    
    /**
     * Redraws the viewer from the selected initializer. T32 "enabled" picks the 4294967295 limit;
     * any other value, or a missing T32 setting, picks 65535. The period strings are recomputed
     * with that limit, then the options, additional settings, limit strings and message flags go
     * to the viewer. The viewer field must be non-null, which holds only after enableMode.
     */
    private void displayCurrentInitializerSettings(){  
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getInitializers().get(selectedInitializerIndex);
        ModuleData data = super.getModuleData();
        boolean t32OptionPresent = data.containsSettingByAlias(TMR_BITMODE_OPERATION);
        String t32Option;
        if (t32OptionPresent)
        {
            t32Option = initializer.getOptionByAlias(TMR_BITMODE_OPERATION);
            if (t32Option.equals("enabled"))
            {
                maxPeriodValueLimit = MAX_PERIOD_VALUE_32B;
            }
            else{
                 maxPeriodValueLimit = MAX_PERIOD_VALUE_16B;
            }
        }
        else
        {
            t32Option = null;
            maxPeriodValueLimit = MAX_PERIOD_VALUE_16B;
        }
        // Refreshes maxPeriodValue and the stored period text that the viewer call below reads.
        computeTimerPeriodInSecs(initializer);
        // For example, the 32-bit limit becomes "0xFFFFFFFF".
        maxReloadPeriodValue = "0x" + Long.toString(maxPeriodValueLimit, 16).toUpperCase(Locale.ENGLISH);
        viewer.displayCurrentInitializerSettings(
             selectedInitializerIndex,
            initializer.getOptionByAlias(TMR_ON),
            initializer.getOptionByAlias(TMR_GATE_OPERATION),
            initializer.getOptionByAlias(TMR_PRESCALAR),
            t32Option,
            initializer.getOptionByAlias(TMR_CLOCK),
            initializer.getAdditionalSettingOption(TMR_PERIOD_S),
            initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE),
            initializer.getAdditionalSettingOption(TMR_RELOAD_VALUE),
            maxReloadPeriodValue,
            maxPeriodValue,
            minPeriodValue,
            displayPeriodMessage,
            displayPeriodValueMessage,
            displayFrequencyMessage,
            initializer.getAdditionalSettingOption(TMR_FREQUENCY));
    }
    /**
     * Null until enableMode has run.
     */
    public ModeContainer getViewer() {
        
        return viewer ;
    
    }
    /**
     * Ensures a model with at least one initializer and builds the viewer from the initializers
     * and the TCS and TCKPS settings. It refreshes the frequency and width flags and registers for
     * clock events. It then claims the clock pin if gating or the external clock needs it,
     * restores the interrupt display, and redraws.
     */
    public void enableMode() {
       
        ModuleData data = super.getModuleData();
        if (model == null) {
            model = new Tmr_32bv2DefaultConfiguration(instanceNumber);
        }
       // A fresh model gets one default initializer, so getSelectedInitializer below has something
       // to return.
       if (model.getInitializers().isEmpty() == true) {
            addNewInitializer("InitializerDefault") ;
        }
        TMR_CLOCK_OPERATION_ENABLE = "T" + instanceNumber + "CK";
        // The viewer must exist before updateTimerFrequency, which ends in a redraw through it.
        viewer = new Tmr_32bv2DefaultModeViewer( model.getInitializers(),
                                              data.getSetting("TCS"),
                                              data.getSetting("TCKPS"),
                                              TMR_CLOCK_OPERATION_ENABLE );
        viewer.setName(this.getModuleName());
        viewer.addViewerListener(this);
        updateTimerFrequency();
        setBitMode();
        PCGManager.getManager().addPCGListener(this);
        String clockSourceValue = model.getSelectedInitializer().getOptionByAlias(TMR_CLOCK);
        String gateValue = model.getSelectedInitializer().getOptionByAlias(TMR_GATE_OPERATION);
        // With the gate on and no pin held, T<n>CK is requested only when PCGManager reports it
        // available and not a PPS function. A PPS-mapped pin raises the alert instead, and an
        // unavailable pin changes nothing.
        if (gateValue.equalsIgnoreCase("enabled")){
            if (clockPin == null) {
            String clkPinName = "T" + model.getInstanceNumber() + TIMER_CLOCK_PIN ;
            if (PCGManager.getManager().isPinAvailable(clkPinName, moduleBase)) {
                if (!PCGManager.getManager().isPPSFunction(clkPinName,moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(clkPinName,moduleBase);
                    setClockPin(pin);
                    removeAlert(ALERT_ID_NO_CLOCK_PIN);
                } else {
                    reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN);
                }
            }
        }
        }
         else {
                removeAlert(ALERT_ID_NO_CLOCK_PIN);
        }
        // The else branch below removes the alert only where the gate does not need the pin.
        if (clockSourceValue.equalsIgnoreCase(TMR_CLOCK_OPERATION_ENABLE)){
            // Same claim sequence for the external clock; if the gate branch already took the pin,
            // clockPin is non-null and nothing is requested twice.
            if (clockPin == null) {
            String clkPinName = "T" + model.getInstanceNumber() + TIMER_CLOCK_PIN ;
            if (PCGManager.getManager().isPinAvailable(clkPinName, moduleBase)) {
                if (!PCGManager.getManager().isPPSFunction(clkPinName,moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(clkPinName,moduleBase);
                    setClockPin(pin);
                    removeAlert(ALERT_ID_NO_CLOCK_PIN);
                } else {
                    reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN);
                }
            }
        }
        }
        
         else if (!gateValue.equalsIgnoreCase("enabled")) {
                removeAlert(ALERT_ID_NO_CLOCK_PIN);
        }

        // The interrupt shows as on only when the model flag is set and TI is among its used
        // interrupts; only then is TI added to the interrupt source list.
        boolean state = model.getUseInterrupt();
        viewer.setTMRIE(OFF);
        if (state && model.usesInterrupt("TI")) {
            addToIntSrcList("TI", TMR_INTERRUPT_ENABLE_DISPLAY, TMR_INTERRUPT_ENABLE_FUNCTION);
            viewer.setTMRIE(ON);
        }       
        
        // Recomputes the stored period text before the final redraw so the viewer starts from
        // current values.
        computeTimerPeriodInSecs(model.getSelectedInitializer());  
        displayCurrentInitializerSettings();    
     }
    /**
     * Puts the module on the generate list and asks for focus.
     */
    public void additionalActions() {
        
        addToGenerateList();
        needsFocus();
        
    }
    
    /**
     * Called after some module on which this one depends changed and notified about the change.
     * A very good place to do functional/visual enabling and disabling of some options.
     * @param e event describing what has changed.
     */
    
    protected void usingModulesChanged(ModuleEvent e) {
        // For instance 3 the lower neighbour is "TMR2". When a using module is added and TMR2 uses
        // this one, the mode is locked with the 32-bit message. A removal whose source equals
        // "TMR2" unlocks it.
        int prevTimerInst = Integer.parseInt(instanceNumber) - 1; 
        String prevTimer = "TMR" +Integer.toString(prevTimerInst);         
        if (e.getPropertyName().equalsIgnoreCase("addedUsingModule")){            
            if (super.isUsedByModule(prevTimer)){
                super.lock("This Timer is used as 32 bit timer with " + prevTimer);
             }
        } else if ( e.getPropertyName().equalsIgnoreCase("removedUsingModule") && (e.getSource().equals(prevTimer)) ){         
             super.unlock() ;
        }
    }
    
    
    
    
    /**
     * Should go through all alerts, remove listeners, remove actions, actionEvents,
     * children... everything that can prevent this mode from being garbage collected.
     * Good place to remove the listeners from gnodes if they are listening.
     */
    public void cleanUp() {
        
        // Viewer and model are null-checked because either may not exist yet.
        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
        }
        if (model != null) {
            model.cleanUp();
        }
         PCGManager manager=PCGManager.getManager();
         // The held clock pin goes back to PCGManager and the field is cleared so the pin is not
         // released again.
         if (clockPin!=null) {
             manager.releasePin(clockPin);
             clockPin=null;
         }
         manager.removePCGListener(this);
         removeFromGenerateList();
         removeAllInterrupts();
        
    }
    


    
    public SaveConfigurationData getSaveConfiguration() {
  
        // Saves the initializers plus two extra keys that reloadConfiguration reads back: whether
        // TI is used and the upper half of a 32-bit period.
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.addSetting(TMR_INTERRUPT_ENABLE, Boolean.toString(model.usesInterrupt(TMR_INTERRUPT_ENABLE)));
        retVal.addSetting(TMR_PERIOD_UPPER_HALF,model.getUpperHalfValue());
        retVal.setSaveProperty("mcc.save.pin","auto");
        return retVal;
    }
    
    
    public String getConfigurationDescription() {
        return getModeName();
    }
    
    
    /**
     * viewerChanged sets the flag back to false on the next edit and re-adds the module to the
     * generate list.
     */
    public void codeGenerationSuccessful() {
        
        removeFromGenerateList();
        codeGenerated = true;
        
    }
    
    
    public void codeGenerationFailed() {
        

    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        
        // Rebuilds each saved initializer with the same three registers as addNewInitializer and
        // copies every saved option and additional setting onto it. Its T32 choice is applied
        // before it is added. Afterwards the upper half and the interrupt are restored. Always
        // returns null.
        if (model == null) {
            model = new Tmr_32bv2DefaultConfiguration(instanceNumber); 
        }
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = 
                data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());
            Register tcon = moduleData.getRegisterByAlias("TCON");
            init.add(tcon.getRegisterInterface());
            Register counter = moduleData.getRegister("TMR"+instanceNumber);
            init.add(counter.getRegisterInterface());
            Register pr = moduleData.getRegister("PR" + instanceNumber);
            init.add(pr.getRegisterInterface());
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }

            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
                String settingName = additionalSettings.next();
                init.setAdditionalSetting(settingName, next.getAdditionalSetting(settingName));
            }
            boolean t32OptionPresent = moduleData.containsSettingByAlias(TMR_BITMODE_OPERATION);
            if (t32OptionPresent)
            {
                int nextTimer = Integer.parseInt(instanceNumber) + 1; 
                String nextTimerModuleName = "TMR" +Integer.toString(nextTimer); 
                // For 32-bit, the next timer (for example "TMR3" for instance 2) is requested only
                // when canTakeOverModule returns 0; otherwise the limit and the model width are
                // left as they were.
                if (init.getOptionByAlias(TMR_BITMODE_OPERATION).equals("enabled"))
                {
                    if (PCGManager.getManager().canTakeOverModule(nextTimerModuleName) == 0 ) {
                        super.requestModule(nextTimerModuleName,null,this,true);
                        maxPeriodValueLimit = MAX_PERIOD_VALUE_32B;
                        model.setUseBitMode(true);
                        setBitMode();
                    } 
                }
                else{
                       
                        // Each pass that sets the limit and bit mode overwrites the previous one,
                        // so they follow the last reloaded initializer that changed them.
                        maxPeriodValueLimit = MAX_PERIOD_VALUE_16B;
                        model.setUseBitMode(false);
                        setBitMode();
                    }
            }
            model.addInitializer(init);
        }
        // Restores the keys written by getSaveConfiguration; TI is re-added only when its saved
        // string is non-null and parses as true.
        String upperHalf = data.getOtherSettingOption(TMR_PERIOD_UPPER_HALF);
        model.setUpperHalfValue(upperHalf); 
        String savedInterrupt = data.getOtherSettingOption(TMR_INTERRUPT_ENABLE);
        
        if (savedInterrupt != null && Boolean.parseBoolean(savedInterrupt)) {
            model.addUsedInterrupt(getModuleData().getInterrupt(TMR_INTERRUPT_ENABLE));
        } 

         
        return null;
    }
    
    /**
     * Classpath resource paths of the C source and header templates.
     */
    @Override
    public String getCTemplate() {
        return "/garvoto/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/garvoto/templates/template_h.h";
    }

    /**
     * Called when clock settings of PIC changes. Good opportunity to regenerate
     * all calculations
     * which uses the clock information
     * @param evt
     */
    
    
    
    public void pcgSettingChanged(PCGEvent evt) {
       
        // Only events whose source is the PCGManager itself are acted on.
        Object source=evt.getSource();
        if (source instanceof PCGManager) {
            pcgManagerActionPerformed(evt);
        } 
    }
    
    public void viewerChanged(ViewerEvent ve) {
        
        // The selected initializer is read once, so every setting branch edits that one. Actions
        // go to viewerAction. Known settings get special handling, and most of them end by
        // recomputing the period and redrawing. Any other setting is stored on the selected
        // initializer unchanged.
        Initializer initializer = model.getSelectedInitializer();
        String property = ve.getProperty().toString();
        
        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            
            if (property.equals(TMR_INTERRUPT_ENABLE)) {
                boolean use = OFF;
                // "enabled" adds TI to the interrupt source list; any other value removes all
                // interrupts.
                if (ve.getValue().equals("enabled")) {
                    addToIntSrcList(TMR_INTERRUPT_ENABLE, TMR_INTERRUPT_ENABLE_DISPLAY, TMR_INTERRUPT_ENABLE_FUNCTION);
                    use = ON;
                } else {
                    removeAllInterrupts();
                }
                viewer.setTMRIE(use);
            } else if (property.equals(TMR_RELOAD_VALUE_CHANGED)) {
                String reloadValue;
                /* Accept the reload value either as hex (0x prefix) or decimal; keep the previous
                   value if the hex is invalid.*/
                try {
                    if (ve.getValue().toString().contains("0x")) {
                        // substring(2) drops the first two characters, so "0x1F" gives "1F", which
                        // parses to "31".
                        reloadValue =Long.toString( Long.parseLong(ve.getValue().toString().substring(2),16));
                    } else {
                        // Decimal text is stored as typed, without parsing.
                        reloadValue = ve.getValue().toString(); 
                    }
                } catch (NumberFormatException e) {
                    reloadValue = initializer.getAdditionalSettingOption(TMR_RELOAD_VALUE);
                }
                initializer.setAdditionalSetting(TMR_RELOAD_VALUE, reloadValue);
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();

            } else if (property.equals(TMR_PERIOD_VALUE_CHANGED)) {
                String periodValue;
                /* Parse the period count (hex or decimal); keep the previous
                           value if it is invalid or above the limit*/
                try {
                    if (ve.getValue().toString().contains("0x")) {
                        periodValue = Long.toString(Long.parseLong(ve.getValue().toString().substring(2), 16));
                    } else {
                        periodValue = ve.getValue().toString();
                    }
                    // Example in 16-bit mode: "0x10000" parses to 65536, which is above 65535, so
                    // the previous count is kept and the count message is shown. When parsing
                    // fails, the previous count is kept and the flag is left as it was.
                    double calculatedValue = Double.parseDouble(periodValue);
                    if (calculatedValue > maxPeriodValueLimit) {
                        displayPeriodValueMessage = ON;
                        periodValue = initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE);
                    } else {
                        displayPeriodValueMessage = OFF;
                    }
                } catch (NumberFormatException e) {
                    periodValue = initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE);
                }

                initializer.setAdditionalSetting(TMR_PERIOD_VALUE, periodValue);
                // The accepted count drives the PR option, then the period in seconds is
                // recomputed from it.
                updatePeriodRegisterValues(initializer, initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE));
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();

            } else if (property.equals(TMR_PERIOD_CHANGED)) {
                /* Calculate timer period count from timer period and from timer
                     * frequency. */
                String period = ve.getValue().toString();
                // The viewer must send numeric text here, because Double.parseDouble below is not
                // inside a try.
                initializer.setAdditionalSetting(TMR_PERIOD_S, period);
                computeTimerPeriodCountFromPeriodInSecs(Double.parseDouble(period), initializer);
                displayCurrentInitializerSettings();
            } else if (property.equals(TMR_PRESCALAR)) {

                model.updateSelectedInitializer(property, ve.getValue().toString());
                // Calculate timer period from timer period count and from timer
                // frequency,timer prescalar and length of timer.
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();
            } else if (property.equals(TMR_GATE_OPERATION)) {
                model.updateSelectedInitializer(property, ve.getValue().toString());
                // With the gate enabled, the pin is claimed as in enableMode; if a pin is already
                // held, only the alert is cleared.
                if (ve.getValue().equals("enabled")) {

                    if (clockPin == null) {
                        String clkPinName = "T" + model.getInstanceNumber() + TIMER_CLOCK_PIN;
                        if (PCGManager.getManager().isPinAvailable(clkPinName, moduleBase)) {
                            if (!PCGManager.getManager().isPPSFunction(clkPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(clkPinName, moduleBase);
                                setClockPin(pin);
                                removeAlert(ALERT_ID_NO_CLOCK_PIN);
                            } else {
                                reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN);
                            }
                        }
                    } else {
                        removeAlert(ALERT_ID_NO_CLOCK_PIN);
                    }

                } else if (ve.getValue().equals("disabled")) {
                    // "disabled" gives the held pin back and clears the alert; any other value
                    // only updates the option.
                    if (clockPin != null) {
                        PCGManager.getManager().releasePin(clockPin);
                        clockPin = null;
                    }
                    removeAlert(ALERT_ID_NO_CLOCK_PIN);
                }
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();

            } else if (property.equals(TMR_CLOCK)) {
                model.updateSelectedInitializer(property, ve.getValue().toString());
                // FOSC/2 switches back to the peripheral clock frequency, hides the frequency
                // message and releases the pin.
                if (ve.getValue().equals(TMR_CLOCK_OPERATION_DISABLE)) {
                    timerFrequency = PCGManager.getManager().getPeripheralClockFrequency();
                    displayFrequencyMessage = OFF;
                    if (clockPin != null) {
                        PCGManager.getManager().releasePin(clockPin);
                        clockPin = null;
                    }
                    removeAlert(ALERT_ID_NO_CLOCK_PIN);
                } else {
                    // Any other clock source starts at frequency 0.0 with the message shown, so
                    // the period reads "-" until a positive frequency is entered; the clock pin is
                    // also claimed.
                    timerFrequency = TMR_EXTERNAL_FREQUENCY_DEFAULT;
                    displayFrequencyMessage = ON;
                    if (clockPin == null) {
                        String clkPinName = "T" + model.getInstanceNumber() + TIMER_CLOCK_PIN;
                        if (PCGManager.getManager().isPinAvailable(clkPinName, moduleBase)) {
                            if (!PCGManager.getManager().isPPSFunction(clkPinName, moduleBase)) {
                                Pin pin = PCGManager.getManager().requestPin(clkPinName, moduleBase);
                                setClockPin(pin);
                                removeAlert(ALERT_ID_NO_CLOCK_PIN);
                            } else {
                                reportAlert(ALERT_ID_NO_CLOCK_PIN, ALERT_MESSAGE_NO_CLOCK_PIN);
                            }
                        }
                    } else {
                        removeAlert(ALERT_ID_NO_CLOCK_PIN);
                    }

                }
                // The chosen frequency becomes the TMR_FREQUENCY setting that both period
                // calculations read.
                initializer.setAdditionalSetting(TMR_FREQUENCY, Float.toString(timerFrequency));
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();

            } else if (property.equals(TMR_FREQUENCY_CHANGED)) {
                // The event value must be a Double object for this cast. Zero or negative input is
                // stored as 0.0, making the period show "-"; the timerFrequency field is not
                // changed here.
                double timerFrequencyChanged = (double) ve.getValue();
                if (timerFrequencyChanged > 0.0) {
                    displayFrequencyMessage = OFF;
                } else {
                    timerFrequencyChanged = 0.0;
                    displayFrequencyMessage = ON;
                }
                initializer.setAdditionalSetting(TMR_FREQUENCY, Double.toString(timerFrequencyChanged));
                computeTimerPeriodInSecs(initializer);
                displayCurrentInitializerSettings();

            }else if (property.equals(TMR_BITMODE_OPERATION)) {

                int nextTimer = Integer.parseInt(instanceNumber) + 1; 
                String nextTimerModuleName = "TMR" +Integer.toString(nextTimer); 
                if (ve.getValue().equals("enabled")) {
                    // The next timer is requested as the upper half; where it cannot be taken over
                    // and this mode does not hold it already, the initializer stays at 16 bit.
                    if (PCGManager.getManager().canTakeOverModule(nextTimerModuleName) == 0) {
                        super.requestModule(nextTimerModuleName,null,null,true);
                        maxPeriodValueLimit = MAX_PERIOD_VALUE_32B;
                        model.setUseBitMode(true);

                    }
                } else {
                    // Disabling releases the next timer and returns to the 16-bit limit.
                    super.releaseModule(nextTimerModuleName,this);
                    maxPeriodValueLimit = MAX_PERIOD_VALUE_16B;                   
                    model.setUseBitMode(false);                             
                }
                // The option is written from the model's bit mode, so it records the width that
                // was actually set.
                initializer.setOptionByAlias(TMR_BITMODE_OPERATION, model.getUseBitMode() ? "enabled" : "disabled");
                // The width flags are recomputed across all initializers, since this one's width
                // may have changed.
                setBitMode();
                // Calculate timer period from timer period count and from timer
                // frequency,timer prescalar and length of timer.
                computeTimerPeriodInSecs(model.getSelectedInitializer());
                displayCurrentInitializerSettings();
            }else {
                // Settings without special handling are written straight into the selected
                // initializer.
                model.updateSelectedInitializer(property, ve.getValue().toString());
            }
        }
        /* If changes are in IDE, then mark generate checkbox as enabled*/
        if ( codeGenerated && !property.equals("initializerChanged") ) {
            // A change of selection alone does not mark the configuration for regeneration.
            codeGenerated=false;
            addToGenerateList();
        }

    }

/**
 * Turns a period in seconds into a count: count = period × frequency ÷ prescaler, truncated toward
 * zero and capped at the limit. Example: 0.001 s at 8,000,000 Hz with "1:8" gives 1000. At the
 * same settings, 1 s gives 1,000,000, which is capped to 65535 in 16-bit mode. The formatted
 * period, the count and the PR option are then stored.
 */
private void computeTimerPeriodCountFromPeriodInSecs(double desiredPeriod,
                                                         Initializer initializer) {
       
       // The prescaler option has the form "1:N"; removing "1:" leaves N, so "1:256" gives 256.
       double prescaler = Long.parseLong (initializer.getOption(TMR_PRESCALAR).replace("1:","")) ;
       double clock = Double.parseDouble(initializer.getAdditionalSettingOption(TMR_FREQUENCY));
       double calculatedCount =  desiredPeriod*clock/prescaler;
       long periodValue;
       if (calculatedCount<=maxPeriodValueLimit){
           periodValue = (long) calculatedCount;
       }  else {         
            periodValue= maxPeriodValueLimit;           
        }
       // The desired period is stored here, but the redraw that follows in viewerChanged replaces
       // it with the period computed back from the count, so a capped or truncated count shows its
       // real period.
       initializer.setAdditionalSetting(TMR_PERIOD_S, periodInSecsToDisplay(desiredPeriod));
       initializer.setAdditionalSetting(TMR_PERIOD_VALUE, Long.toString(periodValue));
       updatePeriodRegisterValues(initializer,initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE));
    }

    /**
     * Computes the longest-period string for the current limit first, then the period for the
     * stored count, and stores the latter. The order matters: each call rewrites the PR comment
     * through periodInSecsToDisplay, so the last call leaves the comment for the real count.
     */
    private String computeTimerPeriodInSecs(Initializer initializer) {
        
        maxPeriodValue = computeTimerPeriodInSecs(initializer,maxPeriodValueLimit);
        long periodValue = Long.parseLong( initializer.getAdditionalSettingOption(TMR_PERIOD_VALUE));
        String period = computeTimerPeriodInSecs(initializer,periodValue);
        initializer.setAdditionalSetting(TMR_PERIOD_S,period);
        return period;

    }
    
     /**
      * Period = count × prescaler ÷ frequency. Example: prescaler 8 at 8,000,000 Hz gives a 1 µs
      * tick, so count 1000 gives 0.001 s, shown as "1.00000 ms". A frequency of zero or less
      * returns "-" and leaves the PR comment untouched.
      */
     private String computeTimerPeriodInSecs(Initializer initializer, long periodValue) {
            String returnValue = "-";
            double prescaler = Long.parseLong (initializer.getOption(TMR_PRESCALAR).replace("1:","")) ;
            double clock = Double.parseDouble(initializer.getAdditionalSettingOption(TMR_FREQUENCY));
            if (clock >0.0) {
                double timerPeriod = prescaler /clock;
                double period = timerPeriod * periodValue;
                returnValue = periodInSecsToDisplay(period);
            }     
            return returnValue;  
    }
    
    /**
     * Handles list actions on initializers. After an add or remove, the width flags are recomputed
     * because the set of initializers changed. Name and comment edits need no redraw, and the
     * selection index arrives as an Integer.
     */
    private void viewerAction(ViewerEvent ve) {
        
        String property = ve.getProperty().toString();

        if (property.equals("addInitializer")) {
            addNewInitializer(Initializer.getInitializerUniqueName
                    ("InitializeNew", model.getInitializers()));
            displayCurrentInitializerSettings();
            setBitMode();

        } else if (property.equals("removeInit")) {
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
            setBitMode();
        } else if (property.equals("initializerChanged")) {
            int selectedInitializerIndex = (Integer) ve.getValue();

            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();

        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());

        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }
    
    @Override
    public void moduleChanged(ModuleEvent me) {
     
    } 

    /**
     * Configures the claimed pin as a digital input; the pin must be non-null.
     */
    private void setClockPin(Pin pin) {
        clockPin = pin;
        clockPin.setDirection(Pin.INPUT);
        clockPin.setDigital(true);
    }
    
    /**
     * Counts how many times the period must be multiplied by 10 to reach at least 1. Zero steps
     * gives seconds, 1–3 milliseconds, 4–6 microseconds, and more nanoseconds; zero or negative is
     * forced to nanoseconds. Example: 0.0025 needs 3 steps and shows "2.50000 ms"; 5e-7 needs 7
     * and shows "500.000 ns", since %g keeps six significant digits. The text also becomes the PR
     * comment on the selected initializer.
     */
    private String periodInSecsToDisplay(double  period) {

        Initializer initializer = model.getSelectedInitializer();
        String toDisplay;
        String units;
        double scaledPeriod;
        int counter;
        
        if (period > 0.0) {
            scaledPeriod = period;
            counter = 0;
            while (scaledPeriod < 1.0) {
                scaledPeriod *= 10;
                counter++;
            }
        } else {
            counter = 7;
        }
            if (counter == 0) {
                toDisplay = String.format("%g", period);
                units = " s"; // Seconds
            } else if (counter > 6) {
                toDisplay = String.format("%g", period*1E9);
                units = " ns"; //Nanoseconds
            } else if (counter > 3) {
                toDisplay = String.format("%g", period*1E6);
                units = " us"; //Microseconds
            } else {
                toDisplay = String.format("%g", period*1000.0);
                units = " ms"; //Milliseconds
            } 
        initializer.setAdditionalCommentForSettingByAlias("PR", "Period Value = " +
                toDisplay+units);
        
        return toDisplay+units;
    }
    
    /**
     * In 32-bit mode the count is split: the lower 16 bits go to PR<n> as decimal, and the upper
     * 16 bits go to the model as "0x" hex. Example: 100000 (0x186A0) gives PR "34464" and upper
     * "0x1". In 16-bit mode the count is written whole and must parse as an int.
     */
    private void updatePeriodRegisterValues(Initializer init,String timerPeriodCount)  {
        if (model.getUseBitMode())
        {
            long pValue = Long.parseLong(timerPeriodCount);
            int upper = (int) ((pValue >> 16) & 0xFFFF);
            int lower = (int) (pValue & 0xFFFF);
            init.setOption("PR" + instanceNumber,Integer.toString(lower));
            model.setUpperHalfValue("0x"+Integer.toString(upper, 16));
        }
        else{
            int pValue = Integer.parseInt(timerPeriodCount);
            init.setOption("PR" + instanceNumber,Integer.toString(pValue));    
        }
    } 
    
    /**
     * Clock, secondary oscillator and system clock changes all refresh the timer frequency; other
     * event types are ignored.
     */
    private void pcgManagerActionPerformed(PCGEvent evt) {
        if (evt.getEventType().equals("clockChanged") 
                || evt.getEventType().equals("soscClockChanged") 
                || evt.getEventType().equals("systemClockChanged")) {
           updateTimerFrequency();
        }
    }

    /**
     * With FOSC/2 selected, the frequency follows the current peripheral clock; otherwise the
     * stored external frequency is kept, passing through a float. The result is stored back, then
     * the period is recomputed and redrawn, so the viewer must already exist.
     */
    private void updateTimerFrequency() {
        Initializer initializer = model.getSelectedInitializer();
        if (initializer.getOption(TMR_CLOCK).equalsIgnoreCase(TMR_CLOCK_OPERATION_DISABLE)) {
                    timerFrequency = PCGManager.getManager().getPeripheralClockFrequency();
                } else {
                    timerFrequency = Float.parseFloat(initializer.getAdditionalSettingOption(TMR_FREQUENCY));               
                } 
         initializer.setAdditionalSetting(TMR_FREQUENCY, Float.toString(timerFrequency));  
         computeTimerPeriodInSecs(initializer);
         displayCurrentInitializerSettings();
    }
    
     /**
      * Rebuilds the model's width32 and width16 flags from all initializers. Both start false,
      * then each initializer sets one true, so mixed widths leave both true and an empty list
      * leaves both false. Without a T32 setting, every initializer counts as 16-bit.
      */
     private void setBitMode() {
       Iterator<Initializer> it = model.getInitializers().iterator();
       model.setGlobalSetting("width32", "false");
       model.setGlobalSetting("width16", "false");
       ModuleData moduleData = super.getModuleData();
       boolean t32OptionPresent = moduleData.containsSettingByAlias(TMR_BITMODE_OPERATION);
       while (it.hasNext()) {
           Initializer initializer = it.next();         
            if (t32OptionPresent)
            {
                 if (initializer.getOptionByAlias(TMR_BITMODE_OPERATION).equals("enabled"))
                 {
                     model.setGlobalSetting("width32", "true");
                 }
                 else{                    
                     model.setGlobalSetting("width16", "true");
                 }

             }
            else{
                
                 model.setGlobalSetting("width16", "true");
            }
        }
    }

    
}
