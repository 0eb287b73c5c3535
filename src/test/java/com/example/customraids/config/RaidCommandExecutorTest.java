/*
 * Sets up a server level with a test command that records its source and text, then runs raid
 * commands through RaidCommandExecutor. The tests cover placeholder filling from a fixed message
 * context, skipping of blank and unknown commands, which player the commands run as, the source's
 * position and level checks, and the config switch that turns raid commands off.
 */
package com.example.customraids.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.customraids.CustomRaidsMod;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RaidCommandExecutorTest {
    @TempDir
    Path gameDir;
    ServerLevel level;
    final List<CommandSourceStack> sources = new ArrayList<>();
    final List<String> marks = new ArrayList<>();
    /**
     * This context fills {raid} with Frost, {location} with North and {wave} with 1, from the
     * 0-based index 0.
     */
    final RaidCommandExecutor.RaidMessageContext ctx = new RaidCommandExecutor.RaidMessageContext(
            null, "Frost", "North", 5, 2, List.of(), 0, 1, 2, 2);

    @BeforeEach
    void server() {
        FMLPaths.loadAbsolutePaths(gameDir);
        level = new MinecraftServer().m_129783_();
        // The mark command records each source and its text, so the tests see exactly what ran and
        // as whom.
        level.m_7654_().m_129892_().m_82094_().register(Commands.m_82127_("mark")
                .then(Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> {
                    sources.add(c.getSource());
                    marks.add(StringArgumentType.getString(c, "text"));
                    return 1;
                })));
    }

    private void loadModWithConfig(String toml) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/mccustomraids-common.toml"), toml);
        new FMLModContainer(CustomRaidsMod.class).constructMod();
    }

    @Test
    void commandsRunFilledAtTheAnchorAsTheNearestPlayerInRange() throws Exception {
        // An empty TOML leaves every setting at its default, and under those defaults the commands
        // run.
        loadModWithConfig("");
        ServerPlayer far = new ServerPlayer("Far", 100, 64, 0);
        ServerPlayer near = new ServerPlayer("Near", 10, 64, 0);
        level.m_6907_().addAll(List.of(far, near));
        BlockPos anchor = new BlockPos(0, 64, 0);

        // A range of 50 takes in the near player at 10 blocks but not the far one at 100. The
        // unknown command and the blank entry produce no mark and do not stop the commands after
        // them.
        RaidCommandExecutor.runCommands(level, anchor, 50,
                List.of("mark {raid} from {location}", "nosuchcommand", " ", "mark wave {wave}"), ctx);

        assertEquals(List.of("Frost from North", "wave 1"), marks);
        CommandSourceStack source = sources.get(0);
        // The source carries the near player, passes m_6761_ for 2 but not for 3, and sits at
        // Vec3.m_82512_ of the anchor.
        assertSame(near, source.m_81373_());
        assertTrue(source.m_6761_(2));
        assertFalse(source.m_6761_(3));
        assertEquals(Vec3.m_82512_(anchor), source.m_81371_());

        sources.clear();
        // With a range of 5 neither player is within reach, so the source carries no player.
        RaidCommandExecutor.runCommands(level, anchor, 5, List.of("mark alone"), ctx);
        assertNull(sources.get(0).m_81373_());
        // A null context leaves the placeholder text unfilled.
        assertEquals("{raid}", RaidCommandExecutor.substitutePlaceholders("{raid}", null));
    }

    @Test
    void noCommandRunsWhenRaidCommandsAreDisabled() throws Exception {
        // With enableRaidCommands = false, no command runs, so nothing is marked.
        loadModWithConfig("[\"Custom Raid Settings\"]\nenableRaidCommands = false\n");
        RaidCommandExecutor.runCommands(level, new BlockPos(0, 64, 0), 50, List.of("mark x"), ctx);
        assertTrue(marks.isEmpty());
    }
}
