// Stand-in for the host's API: the usual data model of a module: its initializers with one
// selected, the function prefix, global settings and used interrupts.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultModuleModel implements ModuleConfigurationModel {
    private final String moduleName;
    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selectedInitializer = 0;
    private String functionPrefix = "";
    private final Map<String, String> globalSettings = new HashMap<>();
    private final Set<String> usedInterrupts = new LinkedHashSet<>();

    public DefaultModuleModel(String moduleName, String instanceNumber) {
        this.moduleName = moduleName;
        this.instanceNumber = instanceNumber;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public String getFunctionPrefix() {
        return functionPrefix;
    }

    public void setFunctionPrefix(String functionPrefix) {
        this.functionPrefix = functionPrefix;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    public void setSelectedInitializer(int index) {
        selectedInitializer = index;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    /** Removes the selected initializer and selects the one now at its place, else the last. */
    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializer(String settingName, String option) {
        getSelectedInitializer().setOption(settingName, option);
    }

    public String getGlobalSetting(String name) {
        return globalSettings.get(name);
    }

    public void setGlobalSetting(String name, String value) {
        globalSettings.put(name, value);
    }

    @Override
    public void addUsedInterrupt(String interrupt) {
        if (interrupt != null) {
            usedInterrupts.add(interrupt);
        }
    }

    @Override
    public void removeUsedInterrupts() {
        usedInterrupts.clear();
    }

    public boolean usesInterrupt(String name) {
        return usedInterrupts.contains(name);
    }

    public boolean getUseInterrupt() {
        return !usedInterrupts.isEmpty();
    }

    public void cleanUp() {
        initializers.clear();
        usedInterrupts.clear();
        globalSettings.clear();
    }
}
