/*
 * Each test gets a new game folder, a host launched with the mod, a freshly reloaded raid store
 * and the config screen already open. System.out is redirected into the server buffer while a test
 * runs and is restored afterwards, so tests can check what the host printed. Subclasses drive the
 * screen through act and read stored raid types through raid.
 */
package com.example.customraids;

import com.example.customraids.config.DynamicRaidTypeManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in host's launcher on a fresh game folder, with the mod's config screen open. */
public abstract class LauncherTestBase {
    @TempDir
    protected Path gameDir;
    protected Main host;
    protected final ByteArrayOutputStream server = new ByteArrayOutputStream();
    private PrintStream console;

    @BeforeEach
    void launch() throws Exception {
        console = System.out;
        System.setOut(new PrintStream(server, true));
        host = new Main(gameDir, CustomRaidsMod.class);
        // Reloading after the host starts replaces whatever the static store held from an earlier
        // test with the contents of this test's empty folder.
        DynamicRaidTypeManager.reload();
        act("config");
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    /** Runs each action; returns what the last one printed. */
    protected String act(String... actions) {
        // With no actions the result stays the empty string.
        String printed = "";
        for (String action : actions) {
            printed = host.perform(action);
        }
        return printed;
    }

    protected static DynamicRaidTypeManager.RaidTypeDefinition raid(String id) {
        // Returns null when no stored raid type has the id.
        return DynamicRaidTypeManager.getById(id);
    }
}
