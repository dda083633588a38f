/*
 * Checks that generating, with the timer on, prescaler 1:8 and a 1 ms period, writes tmr2.c and
 * tmr2.h into the test's folder without errors. It also checks that TMR2 is then off the generate
 * list until a setting changes.
 */
package garvoto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class GenerateTest extends StartedHost {
    @Test
    void generatingWritesTheInitializerOfTmr2() throws Exception {
        viewer.fireViewerEvent("setting", "TON", "enabled");
        Ui.choose(viewer, "1:8");
        // 1 ms at 4,000,000 Hz / 8 is 500 counts, which is the PR2 = 0x1F4 that the pattern below
        // expects.
        Ui.enter(viewer, "Please enter Timer Period", "1 ms");
        assertTrue(launcher.generate().isEmpty());
        String c = Files.readString(new File(folder, "tmr2.c").toPath());
        assertTrue(c.matches("(?s).*void drv_TMR2_InitializerDefault\\(void\\)\\s*\\{\\s*T2CON = 0x8010;\\s*TMR2 = 0x0;"
                + "\\s*PR2 = 0x1F4; /\\* Period Value = 1.00000 ms \\*/\\s*}.*"), c);
        assertTrue(Files.readString(new File(folder, "tmr2.h").toPath()).contains("void drv_TMR2_InitializerDefault(void);"));
        assertFalse(manager.isOnGenerateList(tmr2));
        viewer.fireViewerEvent("setting", "TON", "disabled");
        assertTrue(manager.isOnGenerateList(tmr2));
    }
}
