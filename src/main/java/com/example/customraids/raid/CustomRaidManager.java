package com.example.customraids.raid;

import com.example.customraids.config.CustomRaidConfig;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;

/**
 * Starts custom raids and ticks the running ones on the server tick. MineColonies is looked up by
 * name, as CustomRaidsMod does, so a missing class or member falls back instead of crashing.
 */
public final class CustomRaidManager {
    private static final List<CustomRaid> RUNNING = new ArrayList<>();

    private CustomRaidManager() {}

    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // A raid ends when its tick says so; raids of another (earlier) server are left alone.
        RUNNING.removeIf(raid -> raid.getLevel().m_7654_() == event.getServer() && raid.tick());
    }

    /** Starts the raid now at the colony nearest pos, or at pos itself when there is no colony. */
    public static CustomRaid startRaid(ServerLevel level, RaidTypeDefinition def, BlockPos pos) {
        CustomRaid raid = new CustomRaid(level, def, findColony(level, pos), pos);
        RUNNING.add(raid);
        return raid;
    }

    // ---- MineColonies, looked up by name ----

    /**
     * Calls the public method of that name and argument count on target, or the static one when
     * target is a class name; null when MineColonies, the class or the member is missing.
     */
    static Object call(Object target, String method, Object... args) {
        if (target == null) return null;
        try {
            Class<?> type = target instanceof String className ? Class.forName(className) : target.getClass();
            for (Method candidate : type.getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    return candidate.invoke(target instanceof String ? null : target, args);
                }
            }
        } catch (ReflectiveOperationException | LinkageError ex) {
            return null;
        }
        return null;
    }

    /** The value of a config value field of MineColonies' server config, or fallback. */
    static int serverConfigInt(String field, int fallback) {
        Object server = call(call("com.minecolonies.core.MineColonies", "getConfig"), "getServer");
        try {
            return call(server == null ? null : server.getClass().getField(field).get(server), "get") instanceof Integer value
                    ? value : fallback;
        } catch (ReflectiveOperationException ex) {
            return fallback;
        }
    }

    static Object findColony(ServerLevel level, BlockPos pos) {
        return call(call("com.minecolonies.api.colony.IColonyManager", "getInstance"), "getClosestColony", level, pos);
    }

    static BlockPos colonyCenter(Object colony, BlockPos fallback) {
        return call(colony, "getCenter") instanceof BlockPos center ? center : fallback;
    }

    static BlockPos townHall(Object colony, BlockPos fallback) {
        return call(call(call(colony, "getBuildingManager"), "getTownHall"), "getPosition") instanceof BlockPos pos
                ? pos : fallback;
    }

    static int colonyRaidLevel(Object colony) {
        return call(call(colony, "getRaiderManager"), "getColonyRaidLevel") instanceof Integer level ? level : 0;
    }

    /** The colony's claim radius in blocks, or the configured fallback when MineColonies can't tell it. */
    static int colonyRadius() {
        int chunks = serverConfigInt("initialColonySize", -1);
        return chunks > 0 ? chunks << 4 : CustomRaidConfig.RAID_VISIBILITY_FALLBACK_RADIUS_BLOCKS.get();
    }

    /** True when the colony's citizens (guards included) are all dead; false when it can't be told. */
    static boolean allCitizensDead(Object colony) {
        if (!(call(call(colony, "getCitizenManager"), "getCitizens") instanceof List<?> citizens)) return false;
        for (Object citizen : citizens) {
            if (call(citizen, "getEntity") instanceof Optional<?> entity
                    && entity.orElse(null) instanceof LivingEntity living && living.m_6084_()) {
                return false;
            }
        }
        return true;
    }
}
