// Stand-in for the host's API: the configurator's manager, one per run: the peripheral clock and
// its listeners, the device's pins, which module uses which, the generate list, the interrupt
// sources, and code generation (the modes' FreeMarker templates rendered with their data models).
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PCGManager {
    private static PCGManager manager = new PCGManager();

    private float peripheralClockFrequency = 4000000f;
    private final List<ModuleMode> pcgListeners = new ArrayList<>();
    private final Map<String, ModuleMode> modes = new LinkedHashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<Pin, Module> pinOwners = new HashMap<>();
    private final Map<String, Set<String>> usingModules = new HashMap<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final Map<String, String> interruptSources = new LinkedHashMap<>();
    private Runnable changeListener = () -> { };

    public static PCGManager getManager() {
        return manager;
    }

    /** Starts afresh, as at the host's start: no modes, pins or listeners. */
    public static PCGManager startAfresh() {
        manager = new PCGManager();
        return manager;
    }

    public float getPeripheralClockFrequency() {
        return peripheralClockFrequency;
    }

    public void setPeripheralClockFrequency(float frequency) {
        peripheralClockFrequency = frequency;
        PCGEvent event = new PCGEvent(this, "clockChanged");
        for (ModuleMode listener : new ArrayList<>(pcgListeners)) {
            listener.pcgSettingChanged(event);
        }
        changed();
    }

    public void addPCGListener(ModuleMode listener) {
        if (!pcgListeners.contains(listener)) {
            pcgListeners.add(listener);
        }
    }

    public void removePCGListener(ModuleMode listener) {
        pcgListeners.remove(listener);
    }

    /** The launcher's hook: run after any change that it shows (alerts, clock). */
    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    void changed() {
        changeListener.run();
    }

    public void addPin(Pin pin) {
        pins.put(pin.getNameInUsingModule(), pin);
    }

    /** Whether the pin of that function exists and is free or already the module's. */
    public boolean isPinAvailable(String name, Module module) {
        Pin pin = pins.get(name);
        return pin != null && (pinOwners.get(pin) == null || pinOwners.get(pin) == module);
    }

    public boolean isPPSFunction(String name, Module module) {
        return pins.containsKey(name) && pins.get(name).isRemappable();
    }

    public Pin requestPin(String name, Module module) {
        Pin pin = pins.get(name);
        pinOwners.put(pin, module);
        return pin;
    }

    public void releasePin(Pin pin) {
        pinOwners.remove(pin);
    }

    void addMode(ModuleMode mode) {
        modes.put(mode.getModuleName(), mode);
    }

    /** 0 where the module exists and no module uses it, else 1. */
    public int canTakeOverModule(String name) {
        return modes.containsKey(name) && usersOf(name).isEmpty() ? 0 : 1;
    }

    private Set<String> usersOf(String name) {
        return usingModules.computeIfAbsent(name, key -> new HashSet<>());
    }

    boolean isUsedBy(String used, String user) {
        return usersOf(used).contains(user);
    }

    /** Records that user starts or stops using the module, and tells that module's mode. */
    void useModule(String name, String user, boolean use) {
        boolean changed = use ? usersOf(name).add(user) : usersOf(name).remove(user);
        if (changed && modes.containsKey(name)) {
            modes.get(name).usingModulesChanged(new ModuleEvent(user, use ? "addedUsingModule" : "removedUsingModule"));
        }
    }

    void setOnGenerateList(ModuleMode mode, boolean on) {
        if (on) {
            generateList.add(mode);
        } else {
            generateList.remove(mode);
        }
    }

    public boolean isOnGenerateList(ModuleMode mode) {
        return generateList.contains(mode);
    }

    /** The interrupts that modes use, "TMR2.TI" to its display name. */
    public Map<String, String> getInterruptSources() {
        return interruptSources;
    }

    /**
     * Renders each mode on the generate list into the folder as tmrN.c and tmrN.h (the module's
     * name in lower case) and tells the mode how it went; gives the errors.
     */
    public List<String> generate(File folder) {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        configuration.setDefaultEncoding("UTF-8");
        List<String> errors = new ArrayList<>();
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            String base = mode.getModuleName().toLowerCase(Locale.ENGLISH);
            try {
                Files.createDirectories(folder.toPath());
                render(configuration, mode.getCTemplate(), mode, new File(folder, base + ".c"));
                render(configuration, mode.getHTemplate(), mode, new File(folder, base + ".h"));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                mode.codeGenerationFailed();
                errors.add(mode.getModuleName() + ": " + e.getMessage());
            }
        }
        return errors;
    }

    private void render(Configuration configuration, String template, ModuleMode mode, File file)
            throws IOException, TemplateException {
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            configuration.getTemplate(template).process(mode.getDataModel(), out);
        }
    }
}
