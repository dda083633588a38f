// Stand-in for the host's API: the base of a module's mode; declares what the host calls on a mode
// and gives the mode the host's services (alerts, generate list, interrupts, modules, lock).
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JTabbedPane;

public abstract class ModuleMode {
    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();
    private String lockMessage;

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
        PCGManager.getManager().addMode(this);
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public abstract void enableMode();

    public abstract ModeContainer getViewer();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract String getConfigurationDescription();

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    protected abstract void usingModulesChanged(ModuleEvent e);

    public abstract void pcgSettingChanged(PCGEvent evt);

    protected void reportAlert(int id, String text) {
        alerts.put(id, text);
        PCGManager.getManager().changed();
    }

    protected void removeAlert(int id) {
        if (alerts.remove(id) != null) {
            PCGManager.getManager().changed();
        }
    }

    public Collection<String> getAlerts() {
        return new ArrayList<>(alerts.values());
    }

    protected void addToGenerateList() {
        PCGManager.getManager().setOnGenerateList(this, true);
    }

    protected void removeFromGenerateList() {
        PCGManager.getManager().setOnGenerateList(this, false);
    }

    /** Brings the viewer forward: selects its tab in the host's window. */
    protected void needsFocus() {
        ModeContainer viewer = getViewer();
        if (viewer != null && viewer.getParent() instanceof JTabbedPane) {
            ((JTabbedPane) viewer.getParent()).setSelectedComponent(viewer);
        }
    }

    protected void addToIntSrcList(String name, String display, String function) {
        getDataModel().addUsedInterrupt(getModuleData().getInterrupt(name));
        PCGManager.getManager().getInterruptSources().put(getModuleName() + "." + name, display);
    }

    protected void removeAllInterrupts() {
        getDataModel().removeUsedInterrupts();
        PCGManager.getManager().getInterruptSources().keySet().removeIf(key -> key.startsWith(getModuleName() + "."));
    }

    protected void requestModule(String name, String modeName, ModuleEventListener listener, boolean lock) {
        PCGManager.getManager().useModule(name, getModuleName(), true);
    }

    protected void releaseModule(String name, ModuleEventListener listener) {
        PCGManager.getManager().useModule(name, getModuleName(), false);
    }

    /** Whether the module of that name uses this one. */
    protected boolean isUsedByModule(String name) {
        return PCGManager.getManager().isUsedBy(getModuleName(), name);
    }

    protected void lock(String message) {
        lockMessage = message;
        showLock();
    }

    protected void unlock() {
        lockMessage = null;
        showLock();
    }

    /** Shows the lock on the viewer; the host calls it too once it has made the viewer. */
    public void showLock() {
        if (getViewer() != null) {
            getViewer().enableLockOverlay(lockMessage != null, lockMessage);
        }
    }
}
