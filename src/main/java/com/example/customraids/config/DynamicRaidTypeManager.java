/*
 * Keeps an insertion-ordered, in-memory map of raid types keyed by id. The map is filled lazily
 * from a JSON list in the config directory and is written back whole after every add or remove.
 * The storage methods share the map, the loaded flag and the last file text, and all of them run
 * under the class lock, so the screens and the raid runtime see one copy. The static helpers for
 * waves, schedules, advance modes and commands work on definition objects without touching
 * storage. They turn unknown mode strings into a default, and formatRaidMessage fills a template
 * from a raid's current state.
 */
package com.example.customraids.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Raid types defined in config/mccustomraids-raid-types.json, with the helpers the config screens
 * and the raid runtime share.
 */
public final class DynamicRaidTypeManager {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Pretty printing keeps the file readable for hand edits; with HTML escaping off, characters
     * such as <, > and = in messages and commands are written as they are rather than as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "mccustomraids-raid-types.json";
    /**
     * Used only to join commands for display; parseMultilineCommands splits on the bare "|" and
     * trims, so "say a | say b" reads back as two commands.
     */
    private static final String COMMAND_SEPARATOR = " | ";

    /**
     * LinkedHashMap keeps the order in which ids were first put, so listAll and save follow file
     * order; putting an id that is already present replaces its value but keeps its position.
     */
    private static final Map<String, RaidTypeDefinition> RAID_TYPES = new LinkedHashMap<>();
    /**
     * Set at the start of reload, so a first read that fails is not retried on every access; only
     * an explicit reload reads the file again.
     */
    private static boolean loaded = false;
    /** The file text as last read or written; a reload of the same text keeps the live definitions. */
    private static String lastFileText;

    private DynamicRaidTypeManager() {}

    /**
     * Gson builds these through the implicit no-argument constructor, so a key missing from the
     * JSON keeps the initializer's value, while an explicit JSON null overwrites it.
     */
    public static class RaidTypeDefinition {
        public String id;
        public String displayName;
        public boolean enabled = true;
        public String spawnTimeMode = "night_only";
        /**
         * Start and end are only read in custom mode: they are ticks of the day, the window is
         * inclusive, and it wraps past midnight when start is greater than end (see
         * CustomRaidManager.inSchedule).
         */
        public int spawnTimeStart = 0;
        public int spawnTimeEnd = 12000;
        public int minColonyRaidLevel = 0;
        /**
         * Relative chance among the eligible types in pickRaidType; 0 or less leaves the type out
         * altogether.
         */
        public int weight = 1;
        public String minecoloniesRaidType = "none";
        public String chatMessage = "";
        public String victoryMessage = "";
        public String defeatMessage = "";
        public List<String> victoryCommands = new ArrayList<>();
        public List<String> defeatCommands = new ArrayList<>();
        public List<RaidWaveDefinition> waves = new ArrayList<>();
    }

    public static class RaidWaveDefinition {
        public String displayName = "";
        public String advanceMode = "all_defeated";
        /**
         * Percent of the wave's spawned mobs that must be dead; 0 or less turns the kill check in
         * CustomRaid.waveEnded off.
         */
        public int killPercent = 80;
        /**
         * Converted to ticks at 20 per second; 0 or less turns the timeout off.
         */
        public int maxDurationSeconds = 300;
        /**
         * Waited after a wave ends before the next one spawns, again at 20 ticks per second.
         */
        public int interWaveDelaySeconds = 10;
        public boolean despawnRemainingOnNextWave = false;
        public List<RaidSpawnEntry> spawnEntries = new ArrayList<>();
        public String endMessage = "";
        public List<String> endCommands = new ArrayList<>();
    }

    /**
     * Counts are inclusive; CustomRaid clamps minCount to 0 and treats a maxCount below minCount
     * as minCount.
     */
    public static class RaidSpawnEntry {
        public String entityId;
        public int minCount;
        public int maxCount;
    }

    /** One rolled line of a wave's plan: how many of one entity spawn. */
    public record SpawnInstruction(String entityId, int count) {}

    // ---- storage ----

    private static Path getFile() {
        // Resolved under Forge's config directory on every call rather than cached.
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static void ensureLoaded() {
        if (!loaded) {
            reload();
        }
    }

    /**
     * Reads the file again and returns how many raid types it holds. No file means no raid types;
     * an unreadable file keeps the ones already loaded.
     */
    public static synchronized int reload() {
        // Set before the read, so even a failed read marks the storage as loaded.
        loaded = true;
        Path file = getFile();
        try {
            // A missing file reads as ""; Gson returns null for empty input, so a missing file
            // clears the map and leaves no raid types.
            String text = Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : "";
            // The same text returns early, so definition objects already handed out stay the live
            // instances. Reloading an unedited file, or the text save just wrote, changes nothing.
            if (text.equals(lastFileText)) {
                return RAID_TYPES.size();
            }
            // A syntax error throws here, before clear, so the types already loaded stay in place.
            List<RaidTypeDefinition> defs = GSON.fromJson(text, new TypeToken<List<RaidTypeDefinition>>() {}.getType());
            RAID_TYPES.clear();
            if (defs != null) {
                for (RaidTypeDefinition def : defs) {
                    // Entries with a null or blank id are dropped; with duplicate ids the later
                    // entry wins but takes the first one's position.
                    if (def != null && def.id != null && !def.id.isBlank()) {
                        RAID_TYPES.put(def.id, def);
                    }
                }
            }
            // Recorded only after a successful parse, so a broken file is parsed again on the next
            // reload.
            lastFileText = text;
        } catch (IOException | JsonParseException ex) {
            LOGGER.warn("Could not read raid types from {}: {}", file, ex.getMessage());
        }
        return RAID_TYPES.size();
    }

    private static void save() {
        Path file = getFile();
        // The values are copied into a list so the file holds a JSON array, the shape reload
        // expects.
        String text = GSON.toJson(new ArrayList<>(RAID_TYPES.values()));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
            // Remembered so that the next reload sees this exact text and keeps the live objects.
            lastFileText = text;
        } catch (IOException ex) {
            // When the write fails, the map keeps the change but the file and lastFileText do not,
            // so a later reload of the old file text replaces it.
            LOGGER.warn("Could not write raid types to {}: {}", file, ex.getMessage());
        }
    }

    public static synchronized List<RaidTypeDefinition> listAll() {
        ensureLoaded();
        // The list is a copy, but the definitions in it are the stored objects, so edits to them
        // are live before any save.
        return new ArrayList<>(RAID_TYPES.values());
    }

    public static synchronized RaidTypeDefinition getById(String id) {
        ensureLoaded();
        return id == null ? null : RAID_TYPES.get(id);
    }

    public static synchronized void addOrReplace(RaidTypeDefinition def) {
        ensureLoaded();
        // def.id is used as the key as given, and the whole file is rewritten on every call.
        RAID_TYPES.put(def.id, def);
        save();
    }

    public static synchronized boolean remove(String id) {
        ensureLoaded();
        // A null or unknown id leaves the file untouched.
        if (id == null || RAID_TYPES.remove(id) == null) {
            return false;
        }
        save();
        return true;
    }

    // ---- waves and spawn entries ----

    /** One minecraft:zombie entry counting minEntitiesPerRaid to maxEntitiesPerRaid, advancing when all are defeated. */
    public static RaidWaveDefinition createDefaultWave() {
        RaidWaveDefinition wave = new RaidWaveDefinition();
        // The counts are read from the config at call time, so later config changes do not alter
        // waves already created.
        wave.spawnEntries.add(createSpawnEntry("minecraft:zombie",
                CustomRaidConfig.MIN_ENTITIES_PER_RAID.get(), CustomRaidConfig.MAX_ENTITIES_PER_RAID.get()));
        return wave;
    }

    public static RaidSpawnEntry createSpawnEntry(String entityId, int minCount, int maxCount) {
        RaidSpawnEntry entry = new RaidSpawnEntry();
        entry.entityId = entityId;
        entry.minCount = minCount;
        entry.maxCount = maxCount;
        return entry;
    }

    public static int getWaveCount(RaidTypeDefinition def) {
        return def == null || def.waves == null ? 0 : def.waves.size();
    }

    /** "minecraft:zombie" gives "zombie". */
    public static String shortEntityName(String entityId) {
        if (entityId == null) {
            return "";
        }
        // Without a colon, indexOf gives -1 and the whole id is returned; "minecraft:zombie" has
        // its colon at index 9, so substring(10) gives "zombie".
        return entityId.substring(entityId.indexOf(':') + 1);
    }

    /** Each wave's entries, such as "zombie 1-3, skeleton x2 / husk x4"; "none" without any. */
    public static String formatCompositionSummary(RaidTypeDefinition def) {
        List<String> waves = new ArrayList<>();
        if (def != null && def.waves != null) {
            for (RaidWaveDefinition wave : def.waves) {
                String summary = formatWaveSpawnSummary(wave);
                // A wave with no usable entries is left out instead of adding an empty segment
                // between the slashes.
                if (!summary.isEmpty()) {
                    waves.add(summary);
                }
            }
        }
        return waves.isEmpty() ? "none" : String.join(" / ", waves);
    }

    /** One wave's entries, such as "zombie 1-3, skeleton x2"; entries without an entity id are skipped. */
    public static String formatWaveSpawnSummary(RaidWaveDefinition wave) {
        List<String> entries = new ArrayList<>();
        if (wave != null && wave.spawnEntries != null) {
            for (RaidSpawnEntry entry : wave.spawnEntries) {
                if (entry != null && entry.entityId != null && !entry.entityId.isBlank()) {
                    // Equal counts print as "x2"; a range prints as "1-3".
                    entries.add(shortEntityName(entry.entityId) + (entry.minCount == entry.maxCount
                            ? " x" + entry.minCount : " " + entry.minCount + "-" + entry.maxCount));
                }
            }
        }
        // Empty when nothing qualifies, which formatCompositionSummary skips.
        return String.join(", ", entries);
    }

    // ---- spawn schedule ----

    private static final List<String> SPAWN_TIME_MODES = List.of("night_only", "day_only", "day_and_night", "custom");

    /** The value, trimmed and lowercased, when it is one of the modes; else the first mode. */
    private static String normalizeMode(String value, List<String> modes) {
        // For example, " Day_Only " becomes "day_only", while null or "dusk" becomes the first
        // mode.
        String mode = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return modes.contains(mode) ? mode : modes.get(0);
    }

    private static String nextMode(String value, List<String> modes) {
        // Steps to the next mode and wraps: "custom" (index 3) gives (3 + 1) % 4 = 0, which is
        // "night_only"; an unknown value counts as the first mode, so "dusk" steps to "day_only".
        return modes.get((modes.indexOf(normalizeMode(value, modes)) + 1) % modes.size());
    }

    /** One of night_only, day_only, day_and_night or custom; anything else reads as night_only. */
    public static String normalizeSpawnTimeMode(RaidTypeDefinition def) {
        return normalizeMode(def == null ? null : def.spawnTimeMode, SPAWN_TIME_MODES);
    }

    public static void cycleSpawnTimeMode(RaidTypeDefinition def) {
        // def must not be null; the unknown value is replaced outright by the next mode.
        def.spawnTimeMode = nextMode(def.spawnTimeMode, SPAWN_TIME_MODES);
    }

    public static String formatSpawnTimeModeLabel(RaidTypeDefinition def) {
        return switch (normalizeSpawnTimeMode(def)) {
            case "day_only" -> "Schedule: Day only";
            case "day_and_night" -> "Schedule: Day & night";
            // Shows the raw stored bounds, e.g. "Schedule: Custom 13000-23000", even when they lie
            // outside a day.
            case "custom" -> "Schedule: Custom " + def.spawnTimeStart + "-" + def.spawnTimeEnd;
            default -> "Schedule: Night only";
        };
    }

    /** World time of day runs 0-23999. */
    public static int clampWorldTimeTick(int tick) {
        // For example, 24000 gives 23999 and -5 gives 0.
        return Math.max(0, Math.min(23999, tick));
    }

    // ---- wave advance ----

    private static final List<String> ADVANCE_MODES = List.of("all_defeated", "kill_percent", "timeout", "any");

    /** One of all_defeated, kill_percent, timeout or any; anything else reads as all_defeated. */
    public static String normalizeAdvanceMode(RaidWaveDefinition wave) {
        return normalizeMode(wave == null ? null : wave.advanceMode, ADVANCE_MODES);
    }

    public static void cycleAdvanceMode(RaidWaveDefinition wave) {
        wave.advanceMode = nextMode(wave.advanceMode, ADVANCE_MODES);
    }

    public static String formatAdvanceModeLabel(RaidWaveDefinition wave) {
        return switch (normalizeAdvanceMode(wave)) {
            case "kill_percent" -> "Advance When: % killed";
            case "timeout" -> "Advance When: Timeout";
            case "any" -> "Advance When: Any condition";
            default -> "Advance When: All defeated";
        };
    }

    public static boolean showsKillPercentField(RaidWaveDefinition wave) {
        String mode = normalizeAdvanceMode(wave);
        // The "any" mode evaluates both the kill and timeout checks in CustomRaid.waveEnded, so it
        // needs both fields.
        return mode.equals("kill_percent") || mode.equals("any");
    }

    public static boolean showsMaxDurationField(RaidWaveDefinition wave) {
        String mode = normalizeAdvanceMode(wave);
        return mode.equals("timeout") || mode.equals("any");
    }

    public static String formatDespawnRemainingLabel(RaidWaveDefinition wave) {
        return wave != null && wave.despawnRemainingOnNextWave ? "Despawn: On" : "Despawn: Off";
    }

    // ---- commands and messages ----

    /** One line for a single-line field: the commands joined by " | ". */
    public static String formatMultilineCommands(List<String> commands) {
        if (commands == null) {
            return "";
        }
        List<String> kept = new ArrayList<>();
        for (String command : commands) {
            // Null and blank items are dropped and the rest are trimmed: ["say a", " ", "give b "]
            // gives "say a | give b".
            if (command != null && !command.isBlank()) {
                kept.add(command.trim());
            }
        }
        return String.join(COMMAND_SEPARATOR, kept);
    }

    /** Splits on "|" or line breaks; blank items are dropped. */
    public static List<String> parseMultilineCommands(String text) {
        List<String> commands = new ArrayList<>();
        if (text == null) {
            return commands;
        }
        // Each single "|", CR or LF is a split point, so "\r\n" leaves an empty part between them;
        // isBlank drops it.
        for (String part : text.split("[|\\r\\n]")) {
            if (!part.isBlank()) {
                commands.add(part.trim());
            }
        }
        return commands;
    }

    /**
     * Fills the placeholders of a raid message or command: {raid}, {title}, {location}, {entity},
     * {count}, {level}, {wave} (1-based), {wave_total}, {wave_name} and {wave_progress} (percent of
     * the wave killed).
     */
    public static String formatRaidMessage(
            RaidTypeDefinition def,
            String template,
            String raidName,
            String locationLabel,
            int colonyRaidLevel,
            int totalSpawnCount,
            List<SpawnInstruction> executedPlan,
            int waveIndex,
            int totalWaves,
            int waveInitialCount,
            int waveAliveCount) {
        if (template == null) {
            return "";
        }
        // An explicit raid name wins over the definition's displayName, and with neither the name
        // is "".
        String name = raidName != null ? raidName : def != null && def.displayName != null ? def.displayName : "";
        String location = locationLabel == null ? "" : locationLabel;
        // For example, "Goblins - North East", or just "Goblins" when no location is given.
        String title = location.isBlank() ? name : name + " - " + location;

        List<String> spawned = new ArrayList<>();
        if (executedPlan != null) {
            for (SpawnInstruction instruction : executedPlan) {
                // {entity} becomes something like "3 zombie, 2 skeleton", using the counts that
                // actually spawned.
                spawned.add(instruction.count() + " " + shortEntityName(instruction.entityId()));
            }
        }

        String waveName = "";
        // The definition's wave name is used only when the index is in range and the entry and its
        // name are present.
        if (def != null && def.waves != null && waveIndex >= 0 && waveIndex < def.waves.size()
                && def.waves.get(waveIndex) != null && def.waves.get(waveIndex).displayName != null) {
            waveName = def.waves.get(waveIndex).displayName;
        }
        if (waveName.isBlank()) {
            // The fallback is 1-based, so index 1 gives "Wave 2".
            waveName = "Wave " + (waveIndex + 1);
        }
        // With 8 spawned and 3 alive, 100 × 5 / 8 = 62.5, which rounds to 63; a wave that spawned
        // nothing reports 0 instead of dividing by zero.
        int progress = waveInitialCount <= 0 ? 0
                : (int) Math.round(100.0 * (waveInitialCount - waveAliveCount) / waveInitialCount);

        // Plain string replacement with no escaping: every occurrence is filled, and any
        // placeholder not in this list stays as typed.
        return template
                .replace("{raid}", name)
                .replace("{title}", title)
                .replace("{location}", location)
                .replace("{entity}", String.join(", ", spawned))
                .replace("{count}", Integer.toString(totalSpawnCount))
                .replace("{level}", Integer.toString(colonyRaidLevel))
                .replace("{wave_total}", Integer.toString(totalWaves))
                .replace("{wave_name}", waveName)
                .replace("{wave_progress}", Integer.toString(progress))
                .replace("{wave}", Integer.toString(waveIndex + 1));
    }
}
