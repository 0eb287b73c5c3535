package com.example.customraids.raid;

import com.example.customraids.config.CustomRaidConfig;
import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;

/**
 * Starts custom raids, by command or when a colony's timing comes, and ticks the running ones on
 * the server tick. MineColonies is looked up by name, as CustomRaidsMod does, so a missing class or
 * member falls back instead of crashing.
 */
public final class CustomRaidManager {
    private static final List<CustomRaid> RUNNING = new ArrayList<>();
    private static final Map<Object, ColonyTiming> TIMING = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    /** Nights since a colony's last custom raid, and the game tick it started at. */
    private static final class ColonyTiming {
        int nights;
        long lastRaidTick = Long.MIN_VALUE / 2;
    }

    private CustomRaidManager() {}

    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // A raid ends when its tick says so; raids of another (earlier) server are left alone. The
        // copy lets a raid's commands start another raid.
        for (CustomRaid raid : List.copyOf(RUNNING)) {
            if (raid.getLevel().m_7654_() == event.getServer() && raid.tick()) {
                RUNNING.remove(raid);
            }
        }
        if (!CustomRaidConfig.ENABLE_CUSTOM_RAIDS.get()) return;
        boolean minecoloniesTiming = CustomRaidConfig.USE_MINECOLONIES_RAID_TIMING.get();
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Raids come only at nightfall (MineColonies timing) or once a second (legacy timing).
            if (minecoloniesTiming ? level.m_46468_() % 24000 != 13000 : level.m_46467_() % 20 != 0) continue;
            if (!(call(call(COLONY_MANAGER, "getInstance"), "getColonies", level) instanceof List<?> colonies)) continue;
            for (Object colony : colonies) {
                if (raidIsDue(level, minecoloniesTiming, TIMING.computeIfAbsent(colony, c -> new ColonyTiming()))) {
                    RaidTypeDefinition def = pickRaidType(level.m_46468_() % 24000, colonyRaidLevel(colony));
                    if (def != null) {
                        startRaid(level, def, colonyCenter(colony, BlockPos.f_121853_));
                    }
                }
            }
        }
    }

    /**
     * MineColonies timing: at nightfall, once the minimum nights have passed, a raid comes with
     * chance 1 / (average - minimum + 1), so the nights between raids average out at the average.
     * Legacy timing: once a second, a 1 in raidChance chance, never within the cooldown.
     */
    private static boolean raidIsDue(ServerLevel level, boolean minecoloniesTiming, ColonyTiming timing) {
        if (minecoloniesTiming) {
            timing.nights++;
            int min = nights(CustomRaidConfig.MINIMUM_NIGHTS_BETWEEN_RAIDS.get(), "minimumNumberOfNightsBetweenRaids", 10);
            int average = nights(CustomRaidConfig.AVERAGE_NIGHTS_BETWEEN_RAIDS.get(), "averageNumberOfNightsBetweenRaids", 14);
            return timing.nights >= min && RANDOM.nextInt(Math.max(1, average - min + 1)) == 0;
        }
        return level.m_46467_() - timing.lastRaidTick >= CustomRaidConfig.RAID_COOLDOWN_SECONDS.get() * 20L
                && RANDOM.nextInt(CustomRaidConfig.RAID_CHANCE.get()) == 0;
    }

    /** -1 reads MineColonies' own server config. */
    private static int nights(int configured, String field, int fallback) {
        return configured >= 0 ? configured : serverConfigInt(field, fallback);
    }

    /** An enabled raid type whose schedule holds the time of day and whose level the colony has, by weight. */
    static RaidTypeDefinition pickRaidType(long timeOfDay, int colonyRaidLevel) {
        List<RaidTypeDefinition> eligible = new ArrayList<>();
        int totalWeight = 0;
        for (RaidTypeDefinition def : DynamicRaidTypeManager.listAll()) {
            if (def.enabled && def.weight > 0 && def.minColonyRaidLevel <= colonyRaidLevel && inSchedule(def, timeOfDay)) {
                eligible.add(def);
                totalWeight += def.weight;
            }
        }
        int roll = totalWeight > 0 ? RANDOM.nextInt(totalWeight) : 0;
        for (RaidTypeDefinition def : eligible) {
            roll -= def.weight;
            if (roll < 0) return def;
        }
        return null;
    }

    /** Night runs 13000-22999; a custom window is inclusive and wraps past midnight when start > end. */
    static boolean inSchedule(RaidTypeDefinition def, long time) {
        boolean night = time >= 13000 && time < 23000;
        return switch (DynamicRaidTypeManager.normalizeSpawnTimeMode(def)) {
            case "day_only" -> !night;
            case "day_and_night" -> true;
            case "custom" -> def.spawnTimeStart <= def.spawnTimeEnd
                    ? time >= def.spawnTimeStart && time <= def.spawnTimeEnd
                    : time >= def.spawnTimeStart || time <= def.spawnTimeEnd;
            default -> night;
        };
    }

    /** Starts the raid now at the colony nearest pos, or at pos itself when there is no colony. */
    public static CustomRaid startRaid(ServerLevel level, RaidTypeDefinition def, BlockPos pos) {
        Object colony = findColony(level, pos);
        if (colony != null) {
            ColonyTiming timing = TIMING.computeIfAbsent(colony, c -> new ColonyTiming());
            timing.nights = 0;
            timing.lastRaidTick = level.m_46467_();
        }
        CustomRaid raid = new CustomRaid(level, def, colony, pos);
        RUNNING.add(raid);
        return raid;
    }

    // ---- MineColonies, looked up by name ----

    private static final String COLONY_MANAGER = "com.minecolonies.api.colony.IColonyManager";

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
        return call(call(COLONY_MANAGER, "getInstance"), "getClosestColony", level, pos);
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
