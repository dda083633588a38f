// Stand-in for the host's API: listens to the changes of a module that a mode has requested.
package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventListener;

public interface ModuleEventListener extends EventListener {
    void moduleChanged(ModuleEvent me);
}
