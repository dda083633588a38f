package garvoto;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateTest {
    @TempDir
    File folder;

    @Test
    void generatingWritesTheInitializerOfTmr2() throws Exception {
        Launcher launcher = new Launcher(4000000f, folder);
        Tmr_32bv2DefaultMode tmr2 = launcher.modes.get("TMR2");
        tmr2.getViewer().fireViewerEvent("setting", "TON", "enabled");
        Ui.choose(tmr2.getViewer(), "1:8");
        Ui.enter(tmr2.getViewer(), "Please enter Timer Period", "1 ms");
        assertTrue(launcher.generate().isEmpty());
        String c = Files.readString(new File(folder, "tmr2.c").toPath());
        assertTrue(c.matches("(?s).*void drv_TMR2_InitializerDefault\\(void\\)\\s*\\{\\s*T2CON = 0x8010;\\s*TMR2 = 0x0;"
                + "\\s*PR2 = 0x1F4; /\\* Period Value = 1.00000 ms \\*/\\s*}.*"), c);
        assertTrue(Files.readString(new File(folder, "tmr2.h").toPath()).contains("void drv_TMR2_InitializerDefault(void);"));
        assertFalse(launcher.manager.isOnGenerateList(tmr2));
    }
}
