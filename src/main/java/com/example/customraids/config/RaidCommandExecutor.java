/*
 * Runs configured server commands for raid events and fills in their placeholders. runCommands
 * first honors the enableRaidCommands switch and builds one command source at the anchor position,
 * attaching the closest player within the visibility radius when there is one. It then expands
 * each command template through substitutePlaceholders and dispatches the result on the level's
 * server. Placeholder expansion is delegated to DynamicRaidTypeManager, using the fields bundled
 * in RaidMessageContext.
 */
package com.example.customraids.config;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class RaidCommandExecutor {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Private constructor, since the class only offers static helpers and is never instantiated.
     */
    private RaidCommandExecutor() {}

    /**
     * Immutable bundle of raid state, passed to formatRaidMessage in the same order as that
     * method's parameters.
     */
    public record RaidMessageContext(
            DynamicRaidTypeManager.RaidTypeDefinition def,
            String raidName,
            String locationLabel,
            int colonyRaidLevel,
            int totalSpawnCount,
            List<DynamicRaidTypeManager.SpawnInstruction> executedPlan,
            int waveIndex,
            int totalWaves,
            int waveInitialCount,
            int waveAliveCount) {}

    public static void runCommands(
            ServerLevel level,
            BlockPos anchor,
            int visibilityRadiusBlocks,
            List<String> commands,
            RaidMessageContext ctx) {
        if (!CustomRaidConfig.ENABLE_RAID_COMMANDS.get()) return;
        // Null or empty inputs end the call silently, with nothing logged.
        if (commands == null || commands.isEmpty() || level == null || anchor == null) return;

        // Null when no player stands within visibilityRadiusBlocks; in that case the source is
        // used without a player attached.
        ServerPlayer anchorPlayer = findNearestPlayer(level, anchor, visibilityRadiusBlocks);
        Vec3 position = Vec3.m_82512_(anchor);
        // Server command source at permission level 2, positioned at the anchor in this level
        CommandSourceStack source = level.m_7654_()
                .m_129893_()
                .m_81325_(2)
                .m_81348_(position)
                .m_81327_(level);
        if (anchorPlayer != null) {
            source = source.m_81329_(anchorPlayer);
        }

        // All commands share one source. A blank entry is skipped, and a failing command is logged
        // so the later commands still run.
        for (String rawCommand : commands) {
            if (rawCommand == null || rawCommand.isBlank()) continue;
            String command = substitutePlaceholders(rawCommand, ctx);
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception ex) {
                LOGGER.warn("Raid command failed: {} ({})", command, ex.getMessage());
            }
        }
    }

    public static String substitutePlaceholders(String template, RaidMessageContext ctx) {
        // A null or blank template yields the empty string, and without a context the template is
        // returned unchanged, placeholders included.
        if (template == null || template.isBlank()) return "";
        if (ctx == null) return template;
        return DynamicRaidTypeManager.formatRaidMessage(
                ctx.def(),
                template,
                ctx.raidName(),
                ctx.locationLabel(),
                ctx.colonyRaidLevel(),
                ctx.totalSpawnCount(),
                ctx.executedPlan(),
                ctx.waveIndex(),
                ctx.totalWaves(),
                ctx.waveInitialCount(),
                ctx.waveAliveCount());
    }

    private static ServerPlayer findNearestPlayer(ServerLevel level, BlockPos anchor, int radiusBlocks) {
        ServerPlayer nearest = null;
        double nearestDistanceSq = Double.MAX_VALUE;
        // The radius is widened to double before squaring so large values cannot overflow int. For
        // example, a radius of 128 gives 16384, so a player at squared distance 10000 qualifies.
        double radiusSq = (double) radiusBlocks * radiusBlocks;
        for (ServerPlayer player : level.m_6907_()) {
            double distanceSq = player.m_20183_().m_123331_(anchor);
            if (distanceSq > radiusSq) continue;
            // The strict comparison keeps the first player found when two are equally close.
            if (distanceSq < nearestDistanceSq) {
                nearest = player;
                nearestDistanceSq = distanceSq;
            }
        }
        return nearest;
    }
}
