/*
 * Runs one raid from creation by CustomRaidManager.startRaid until its tick returns true. The
 * constructor fixes the colony geometry, picks a spawn centre on the colony edge, spawns wave 0
 * and opens the boss bar. Each tick checks defeat first, then either waits out the delay between
 * waves through nextWaveTick or checks whether the current wave has ended, steers the raid mobs at
 * the guidance interval, and refreshes the bar. Messages, commands and the bar title all go
 * through context(), so their placeholders use the wave, plan and alive count at the moment of
 * use.
 */
package com.example.customraids.raid;

import com.example.customraids.config.CustomRaidConfig;
import com.example.customraids.config.DynamicRaidTypeManager;
import com.example.customraids.config.DynamicRaidTypeManager.RaidSpawnEntry;
import com.example.customraids.config.DynamicRaidTypeManager.RaidTypeDefinition;
import com.example.customraids.config.DynamicRaidTypeManager.RaidWaveDefinition;
import com.example.customraids.config.DynamicRaidTypeManager.SpawnInstruction;
import com.example.customraids.config.RaidCommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One running custom raid at a colony: it spawns its waves at the colony's edge, shows a boss bar,
 * guides its mobs toward the colony and ends in victory or defeat with the raid type's messages
 * and commands.
 */
public final class CustomRaid {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * One Random shared by all raids for the edge direction, the spawn counts and the spawn spots.
     */
    private static final Random RANDOM = new Random();
    /**
     * Clockwise from north in 45-degree steps; the constructor picks the entry by rounding the
     * bearing divided by 45, taken modulo 8.
     */
    private static final String[] DIRECTIONS = {"North", "North East", "East", "South East", "South", "South West",
            "West", "North West"};
    /**
     * Squared, to compare against squared block distances.
     */
    private static final int DEFEAT_RANGE_SQ = 16 * 16;

    private final ServerLevel level;
    private final RaidTypeDefinition def;
    /**
     * An opaque MineColonies object reached only through CustomRaidManager's by-name calls; when
     * it is null, defeat can never happen.
     */
    private final Object colony;
    private final BlockPos center;
    private final BlockPos townHall;
    private final BlockPos spawnCenter;
    private final String location;
    private final int colonyRaidLevel;
    private final int visibilityRadius;
    private final long startTick;
    private ServerBossEvent bossBar;

    /**
     * Every mob from every wave, never cleared; the defeat check and the guidance use it, while
     * waveMobs holds only the current wave.
     */
    private final List<LivingEntity> raidMobs = new ArrayList<>();
    private List<LivingEntity> waveMobs = new ArrayList<>();
    /**
     * What the current wave actually spawned, feeding {entity}.
     */
    private List<SpawnInstruction> executedPlan = new ArrayList<>();
    private int waveIndex;
    /**
     * Sum over all waves spawned so far, feeding {count}.
     */
    private int totalSpawned;
    private long waveStartTick;
    /** When the next wave spawns; -1 while a wave is being fought. */
    private long nextWaveTick = -1;

    CustomRaid(ServerLevel level, RaidTypeDefinition def, Object colony, BlockPos pos) {
        this.level = level;
        this.def = def;
        this.colony = colony;
        // Falls back to pos when there is no colony or the lookup fails; townHall in turn falls
        // back to this centre.
        this.center = CustomRaidManager.colonyCenter(colony, pos);
        this.townHall = CustomRaidManager.townHall(colony, center);
        this.colonyRaidLevel = CustomRaidManager.colonyRaidLevel(colony);
        int colonyRadius = CustomRaidManager.colonyRadius();
        this.visibilityRadius = colonyRadius + CustomRaidConfig.RAID_VISIBILITY_MARGIN_BLOCKS.get();
        // Base for the guidance interval and the boss bar lifetime.
        this.startTick = level.m_46467_();

        // The spawn centre lies at the colony's edge in a random direction, named as seen from the colony centre.
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // Angle 0 gives dx = 0 and dz = -radius, which is north; an angle of π/2 gives dx = radius
        // and dz = 0, which is east.
        int dx = (int) Math.round(Math.sin(angle) * colonyRadius);
        int dz = (int) Math.round(-Math.cos(angle) * colonyRadius);
        this.spawnCenter = new BlockPos(center.m_123341_() + dx, center.m_123342_(), center.m_123343_() + dz);
        // atan2(dx, -dz) is the bearing clockwise from north. At 45 degrees, 45 / 45 = 1 gives
        // "North East"; at -135 degrees the value rounds to -3, and floorMod gives 5, "South
        // West". "Center" arises only when both offsets round to 0.
        this.location = dx == 0 && dz == 0 ? "Center"
                : DIRECTIONS[Math.floorMod(Math.round(Math.toDegrees(Math.atan2(dx, -dz)) / 45), 8)];

        // The wave spawns before the chat message, so {entity} and {count} in chatMessage already
        // describe wave 0.
        spawnWave(0);
        broadcast(def.chatMessage);
        bossBar = new ServerBossEvent(Component.m_237113_(bossBarTitle()), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);
        // Adds players within range at once, instead of waiting for the first tick.
        updateBossBar();
    }

    ServerLevel getLevel() {
        return level;
    }

    /** One server tick; true once the raid is over. */
    boolean tick() {
        long now = level.m_46467_();
        // Checked first, so defeat wins over a wave that ends on the same tick.
        if (defeated()) {
            finish(def.defeatMessage, def.defeatCommands);
            return true;
        }
        // A value of 0 or more means the raid is between waves.
        if (nextWaveTick >= 0) {
            if (now >= nextWaveTick) {
                RaidWaveDefinition ended = wave(waveIndex);
                if (ended != null && ended.despawnRemainingOnNextWave) {
                    // Only the ended wave's mobs are affected; earlier waves' mobs stay in
                    // raidMobs.
                    waveMobs.forEach(Entity::m_146870_);
                }
                // Cleared before spawning, so the following ticks check waveEnded again.
                nextWaveTick = -1;
                spawnWave(waveIndex + 1);
            }
        } else if (waveEnded(now)) {
            // The last wave ending means victory. A type with no waves has wave(0) null, so
            // waveEnded is true and it wins on its first tick.
            if (waveIndex + 1 >= DynamicRaidTypeManager.getWaveCount(def)) {
                finish(def.victoryMessage, def.victoryCommands);
                return true;
            }
            RaidWaveDefinition wave = wave(waveIndex);
            // Only non-final waves broadcast their end message and run their end commands; the
            // final wave goes straight to the victory message.
            broadcast(wave.endMessage);
            runCommands(wave.endCommands);
            // For example, 10 seconds gives 200 ticks.
            nextWaveTick = now + wave.interWaveDelaySeconds * 20L;
        }
        // Counted from the raid start, so an interval of 40 fires at 40, 80 and so on ticks after
        // it.
        if ((now - startTick) % CustomRaidConfig.RAID_GUIDANCE_INTERVAL_TICKS.get() == 0) {
            for (LivingEntity mob : raidMobs) {
                if (mob instanceof Mob guided && mob.m_6084_()) {
                    // Aims each live Mob at the middle of the centre block with a factor of 1.0;
                    // other living entities are not steered.
                    guided.m_21573_().m_26519_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, 1.0);
                }
            }
        }
        updateBossBar();
        return false;
    }

    private RaidWaveDefinition wave(int index) {
        // An out-of-range index gives null, which waveEnded treats as ended.
        return index >= 0 && index < DynamicRaidTypeManager.getWaveCount(def) ? def.waves.get(index) : null;
    }

    private int aliveInWave() {
        return (int) waveMobs.stream().filter(Entity::m_6084_).count();
    }

    /** A wave ends by its advance mode: all defeated, % killed, its time passed, or any of these. */
    private boolean waveEnded(long now) {
        RaidWaveDefinition wave = wave(waveIndex);
        if (wave == null) return true;
        int alive = aliveInWave();
        boolean allDefeated = alive == 0;
        // Integer maths: 10 mobs with 7 dead at 80 % gives 700 >= 800, which is false, while 8
        // dead gives 800 >= 800. A wave that spawned nothing passes this check and allDefeated at
        // once.
        boolean killed = wave.killPercent > 0
                && (waveMobs.size() - alive) * 100 >= wave.killPercent * waveMobs.size();
        // For example, 300 seconds is 6000 ticks after the wave spawned.
        boolean timedOut = wave.maxDurationSeconds > 0 && now - waveStartTick >= wave.maxDurationSeconds * 20L;
        return switch (DynamicRaidTypeManager.normalizeAdvanceMode(wave)) {
            case "kill_percent" -> killed;
            case "timeout" -> timedOut;
            case "any" -> allDefeated || killed || timedOut;
            default -> allDefeated;
        };
    }

    /** Lost when every citizen is dead and a raid mob stands within 16 blocks of the town hall. */
    private boolean defeated() {
        // The mob check is cheap; the citizens are looked up (by name) only once a raider is there.
        return colony != null
                && raidMobs.stream().anyMatch(mob -> mob.m_6084_() && mob.m_20183_().m_123331_(townHall) <= DEFEAT_RANGE_SQ)
                && CustomRaidManager.allCitizensDead(colony);
    }

    /** Rolls each spawn entry of the wave on its own and spawns the mobs around the spawn centre. */
    private void spawnWave(int index) {
        // The state is reset before anything else, so a missing wave leaves an empty wave that
        // counts as ended.
        waveIndex = index;
        waveStartTick = level.m_46467_();
        waveMobs = new ArrayList<>();
        executedPlan = new ArrayList<>();
        RaidWaveDefinition wave = wave(index);
        if (wave == null || wave.spawnEntries == null) return;
        for (RaidSpawnEntry entry : wave.spawnEntries) {
            if (entry == null || entry.entityId == null) continue;
            int min = Math.max(0, entry.minCount);
            // For example, min 1 and max 3 gives 1 + nextInt(3), so 1 to 3; min 5 and max 2 always
            // gives 5.
            int count = min + RANDOM.nextInt(Math.max(min, entry.maxCount) - min + 1);
            Optional<EntityType<?>> type = EntityType.m_20632_(entry.entityId);
            // The rolled count is discarded and nothing from this entry enters the plan.
            if (type.isEmpty()) {
                LOGGER.warn("Unknown raid entity {} in raid type {}", entry.entityId, def.id);
                continue;
            }
            int spawned = 0;
            for (int i = 0; i < count; i++) {
                // Entities that are not LivingEntity are skipped and not counted.
                if (type.get().m_20615_(level) instanceof LivingEntity mob) {
                    BlockPos spot = findSpawnSpot();
                    mob.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                    double multiplier = CustomRaidConfig.RAID_DIFFICULTY_MULTIPLIER.get();
                    // Scales the base value of both listed attributes, e.g. 20 × 1.5 = 30; an
                    // attribute the mob lacks comes back null and is left alone.
                    for (AttributeInstance stat : new AttributeInstance[] {mob.m_21051_(Attributes.f_22276_),
                            mob.m_21051_(Attributes.f_22281_)}) {
                        if (stat != null) stat.m_22100_(stat.m_22115_() * multiplier);
                    }
                    mob.m_21153_(mob.m_21233_());
                    level.m_7967_(mob);
                    waveMobs.add(mob);
                    spawned++;
                }
            }
            // Records the number actually spawned, which can be lower than the roll.
            if (spawned > 0) executedPlan.add(new SpawnInstruction(entry.entityId, spawned));
        }
        // The wave's mobs join raidMobs only after the whole wave has spawned.
        raidMobs.addAll(waveMobs);
        totalSpawned += waveMobs.size();
    }

    /**
     * A surface spot within the offset radius of the spawn centre; when that one is unusable (water),
     * spots within the search radius are tried, and the centre itself is the last resort.
     */
    private BlockPos findSpawnSpot() {
        BlockPos spot = surfaceSpot(CustomRaidConfig.RAID_SPAWN_OFFSET_RADIUS_BLOCKS.get());
        // After the first spot at the offset radius, up to 16 more tries are made at the search
        // radius.
        for (int tries = 0; spot == null && tries < 16; tries++) {
            spot = surfaceSpot(CustomRaidConfig.RAID_SPAWN_SEARCH_RADIUS_BLOCKS.get());
        }
        // The last resort is the top of the centre column, with no check of the block below.
        return spot != null ? spot : new BlockPos(spawnCenter.m_123341_(),
                level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnCenter.m_123341_(), spawnCenter.m_123343_()),
                spawnCenter.m_123343_());
    }

    private BlockPos surfaceSpot(int radius) {
        // Uniform over the square from -radius to +radius; a radius of 0 always picks the centre
        // column.
        int x = spawnCenter.m_123341_() + RANDOM.nextInt(radius * 2 + 1) - radius;
        int z = spawnCenter.m_123343_() + RANDOM.nextInt(radius * 2 + 1) - radius;
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // y is the heightmap top, so the checked block at y - 1 is the one the mob would stand on.
        return level.m_6425_(new BlockPos(x, y - 1, z)).m_76178_() ? new BlockPos(x, y, z) : null;
    }

    private RaidCommandExecutor.RaidMessageContext context() {
        // Built fresh on every call, so the alive count is current; the definition's displayName
        // is passed as the raid name.
        return new RaidCommandExecutor.RaidMessageContext(def, def.displayName, location, colonyRaidLevel, totalSpawned,
                executedPlan, waveIndex, DynamicRaidTypeManager.getWaveCount(def), waveMobs.size(), aliveInWave());
    }

    private String bossBarTitle() {
        // For example, "Goblins - North East - Wave 2".
        return RaidCommandExecutor.substitutePlaceholders("{title} - {wave_name}", context());
    }

    private void broadcast(String template) {
        String message = RaidCommandExecutor.substitutePlaceholders(template, context());
        // A blank result sends nothing, so empty message fields stay silent.
        if (!message.isBlank()) {
            level.m_7654_().m_6846_().m_240416_(Component.m_237113_(message), false);
        }
    }

    private void runCommands(List<String> commands) {
        RaidCommandExecutor.runCommands(level, center, visibilityRadius, commands, context());
    }

    /** Shows the current wave's alive share to players near the colony, until the bar's lifetime runs out. */
    private void updateBossBar() {
        if (bossBar == null) return;
        // The lifetime counts from the raid start, not the wave start; once removed, the bar stays
        // null for the rest of the raid.
        if (level.m_46467_() - startTick >= CustomRaidConfig.RAID_BOSS_BAR_MAX_DURATION_SECONDS.get() * 20L) {
            bossBar.m_7706_();
            bossBar = null;
            return;
        }
        bossBar.m_6456_(Component.m_237113_(bossBarTitle()));
        // For example, 3 of 8 alive gives 0.375; an empty wave shows 0.
        bossBar.m_142711_(waveMobs.isEmpty() ? 0 : (float) aliveInWave() / waveMobs.size());
        double radius = CustomRaidConfig.RAID_BOSS_BAR_RADIUS_BLOCKS.get();
        for (ServerPlayer player : level.m_6907_()) {
            // Checked every tick, so players who leave the radius lose the bar and get it back on
            // return.
            if (player.m_20183_().m_123331_(center) <= radius * radius) {
                bossBar.m_6543_(player);
            } else {
                bossBar.m_6539_(player);
            }
        }
    }

    private void finish(String message, List<String> commands) {
        // The message and commands run before the bar closes, with the context still describing
        // the last wave.
        broadcast(message);
        runCommands(commands);
        if (bossBar != null) {
            bossBar.m_7706_();
            bossBar = null;
        }
    }
}
