// Stand-in for the host's API: receives the edits of a mode's viewer.
package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventListener;

public interface ViewerEventListener extends EventListener {
    void viewerChanged(ViewerEvent ve);
}
