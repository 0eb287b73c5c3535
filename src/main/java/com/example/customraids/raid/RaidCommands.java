/*
 * Registers one command root with two branches: reload calls DynamicRaidTypeManager.reload and
 * reports the count back to the source, and force looks up a raid type by its single-word id and
 * passes it to CustomRaidManager.startRaid. The requires predicate on the root gates both
 * branches. The executors return 1 when they act, and force returns 0 for an unknown id, so a
 * caller can tell the two outcomes apart.
 */
package com.example.customraids.raid;

import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Server commands the config screens send: "minecoloniescustomraids reload" reads the raid types
 * again, "minecoloniescustomraids force &lt;id&gt;" starts that raid now.
 */
public final class RaidCommands {
    private RaidCommands() {}

    public static void register(final RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("minecoloniescustomraids")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(context -> {
                    // The count is captured before the reply is built, so the message reports the
                    // number of raid types that reload returned.
                    int count = DynamicRaidTypeManager.reload();
                    context.getSource().m_288197_(() -> Component.m_237113_("Reloaded " + count + " custom raid types."), true);
                    return 1;
                }))
                .then(Commands.m_82127_("force")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(context -> force(context.getSource(), StringArgumentType.getString(context, "id"))))));
    }

    /** Starts the raid at the colony nearest the source (at the source itself when there is none). */
    private static int force(CommandSourceStack source, String id) {
        // A null from getById means no stored raid type has this id, so the source gets an error
        // message and nothing is started.
        RaidTypeDefinition def = DynamicRaidTypeManager.getById(id);
        if (def == null) {
            source.m_81352_(Component.m_237113_("Unknown custom raid type: " + id));
            return 0;
        }
        // Each coordinate is floored before the int cast so that negative positions land on the
        // block that contains them: x = -0.5 floors to -1, where a plain cast would give 0.
        Vec3 position = source.m_81371_();
        CustomRaidManager.startRaid(source.m_81372_(), def, new BlockPos((int) Math.floor(position.f_82479_),
                (int) Math.floor(position.f_82480_), (int) Math.floor(position.f_82481_)));
        source.m_288197_(() -> Component.m_237113_("Started custom raid " + def.displayName + "."), true);
        return 1;
    }
}
