/*
 * Loads, sanitizes, caches and saves the mod's JSON settings that decide which mobs flee from
 * light, which are drawn to it, and which items and blocks count as light or danger sources. load
 * finds the file through whichever mod loader is present, parses it leniently with Gson, clamps
 * the values and installs the result as the shared instance that get returns. Queries such as
 * isFleeMob or getBlockRadius first rebuild lookup sets and maps from the string lists whenever
 * the cache has been invalidated. Light entries are strings that may carry a radius and a behavior
 * tag, which parseLightEntry decodes. The add and remove methods edit a list, invalidate the cache
 * and write the file back through a temporary file.
 */
package com.example.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.BufferedWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("PhotophobicMobs-Config");
    // Lenient, pretty-printing Gson for hand-edited config files
    private static final Gson GSON = new GsonBuilder().setLenient().setPrettyPrinting().create();

    // ── Config file location (Fabric, Forge or NeoForge) ──────────────────────
    private static Path getConfigPath() {
        // Each loader is probed by reflection, so the class compiles and runs without any of them
        // on the classpath. Catching Throwable also covers ClassNotFoundException and
        // NoClassDefFoundError when a loader is absent. The probes run in a fixed order, and the
        // first one that yields a non-null directory wins.
        try {
            Class<?> flClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = flClass.getMethod("getInstance").invoke(null);
            Path configDir = (Path) flClass.getMethod("getConfigDir").invoke(instance);
            if (configDir != null) {
                return configDir.resolve("photophobicmobs.json");
            }
        } catch (Throwable ignored) {
        }

        try {
            Class<?> fmlPaths = Class.forName("net.minecraftforge.fml.loading.FMLPaths");
            // On this loader, CONFIGDIR is a static holder object rather than a Path, so its own
            // get() method is invoked to obtain the directory.
            Object configDirObj = fmlPaths.getField("CONFIGDIR").get(null);
            Path configDir = (Path) configDirObj.getClass().getMethod("get").invoke(configDirObj);
            if (configDir != null) {
                return configDir.resolve("photophobicmobs.json");
            }
        } catch (Throwable ignored) {
        }

        try {
            Class<?> fmlPaths = Class.forName("net.neoforged.fml.loading.FMLPaths");
            Object configDirObj = fmlPaths.getField("CONFIGDIR").get(null);
            Path configDir = (Path) configDirObj.getClass().getMethod("get").invoke(configDirObj);
            if (configDir != null) {
                return configDir.resolve("photophobicmobs.json");
            }
        } catch (Throwable ignored) {
        }

        // When no loader answers, the path is relative and resolves against the process working
        // directory, for example ./config/photophobicmobs.json.
        return Paths.get("config", "photophobicmobs.json");
    }

    /**
     * Computed once during class initialization, so load and save always use the same file for the
     * life of the process.
     */
    private static final Path CONFIG_PATH = getConfigPath();

    // ── Baseline Configurable Constants ────────────────────────────────────────
    public int fleeLightThreshold = 10;     // light level threshold for fleeing
    /**
     * sanitize clamps both thresholds to 0–15. For example, 20 becomes 15 and -3 becomes 0.
     */
    public int attractLightThreshold = 5;      // light level threshold for attraction

    public int searchRadius = 15;         // search radius in blocks

    public double fleeHeldLightRadius = 8.0;      // radius when fleeing from held light sources
    public double fleeDroppedItemRadius = 6.0;      // radius when fleeing from dropped items

    public double fleeSpeed = 1.25;         // speedModifier when fleeing
    public double attractSpeed = 1.0;          // speedModifier when attracted
    
    public boolean spiderNightOnly = true;
    public boolean enablePanicParticles = true;
    public boolean enablePanicSpeedBoost = true;
    public boolean enableTorchRepel = true;
    public boolean fleeFromFireAndLava = true;       // mobs flee from fire and lava


    /**
     * The lists are copied into ArrayList because the List.of defaults are immutable, and the add
     * and remove methods below change these lists in place.
     */
    public List<String> fleeMobIds = new ArrayList<>(getDefaultFleeMobIds());
    public List<String> attractMobIds = new ArrayList<>(getDefaultAttractMobIds());
    public List<String> dualBehaviorMobIds = new ArrayList<>(getDefaultDualBehaviorMobIds());

    /**
     * Entries here are raw strings in the format parseLightEntry accepts, such as
     * "minecraft:torch", "lantern=10" or "minecraft:campfire:flee", not bare ids.
     */
    public List<String> lightItemIds = new ArrayList<>(getDefaultLightItemIds());

    // ── Default Lists ──────────────────────────────────────────────────────────

    public static List<String> getDefaultFleeMobIds() {
        return List.of(
                "minecraft:zombie",
                "minecraft:skeleton",
                "minecraft:phantom",
                "minecraft:husk",
                "minecraft:stray",
                "minecraft:drowned",
                "minecraft:zombified_piglin");
    }

    public static List<String> getDefaultAttractMobIds() {
        return List.of(
                "minecraft:creeper",
                "minecraft:spider",
                "minecraft:cave_spider");
    }

    public static List<String> getDefaultDualBehaviorMobIds() {
        return List.of(
                "minecraft:bat");
    }

    public static List<String> getDefaultLightItemIds() {
        return List.of(
                "minecraft:torch",
                "minecraft:soul_torch",
                "minecraft:lantern",
                "minecraft:soul_lantern",
                "minecraft:glowstone",
                "minecraft:sea_lantern",
                "minecraft:shroomlight",
                "minecraft:jack_o_lantern",
                "minecraft:campfire",
                "minecraft:soul_campfire",
                "minecraft:ochre_froglight",
                "minecraft:pearlescent_froglight",
                "minecraft:verdant_froglight");
    }

    // ── Singleton Access ───────────────────────────────────────────────────────

    private static ModConfig INSTANCE;

    /**
     * Behavior assigned to a light entry. An entry tagged BOTH makes isFleeBlock, isAttractBlock,
     * isFleeItem and isAttractItem all return false, because each compares against FLEE or ATTRACT
     * only.
     */
    public enum LightBehavior {
        FLEE, ATTRACT, BOTH
    }

    /**
     * Gson skips transient fields, so none of the cache state is written to or read from the file.
     * cacheValid is volatile and is set only after every cache field has been assigned, so a
     * thread that reads true also sees the finished maps.
     */
    private transient volatile boolean cacheValid = false;
    private transient Set<EntityType<?>> cachedFleeMobTypes = Collections.emptySet();
    private transient Set<EntityType<?>> cachedAttractMobTypes = Collections.emptySet();
    private transient Set<EntityType<?>> cachedDualBehaviorMobTypes = Collections.emptySet();

    private transient Set<Item> cachedLightItems = Collections.emptySet();
    private transient Map<Item, Double> cachedItemRadiusMap = Collections.emptyMap();
    private transient Map<String, Double> cachedBlockRadiusMap = Collections.emptyMap();

    private transient Map<Item, LightBehavior> cachedItemBehaviorMap = Collections.emptyMap();
    private transient Map<String, LightBehavior> cachedBlockBehaviorMap = Collections.emptyMap();

    /**
     * Loads on first call and then returns the same instance. load also replaces INSTANCE
     * directly, so a later load call changes what get returns.
     */
    public static ModConfig get() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    /**
     * Gson builds the object through the no-argument constructor, so keys missing from the file
     * keep the defaults declared above. An empty file makes fromJson return null, which leads to
     * the defaults path below. A parse failure copies the file to a .corrupted sibling and also
     * uses defaults, but the original file is left untouched.
     */
    public static ModConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String content = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
                // Strip UTF-8 BOM if present
                if (content.startsWith("\uFEFF")) {
                    content = content.substring(1);
                }

                JsonReader jsonReader = new JsonReader(new StringReader(content));
                // Lenient mode accepts comments, single quotes and unquoted names, which are
                // common in hand-edited files.
                jsonReader.setLenient(true); // lenient parsing for hand-edited files
                ModConfig config = GSON.fromJson(jsonReader, ModConfig.class);
                if (config != null) {
                    // sanitize must run before the cache is used: a list written as null in the
                    // file would otherwise make the rebuild and fallback checks fail.
                    config.sanitize();
                    INSTANCE = config;
                    config.invalidateCache(); // Always ensure search indices are rebuilt for updated lists
                    return config;
                }
                LOGGER.warn("[Photophobic Mobs] Config file is empty, using default settings.");
            } catch (Exception e) {
                LOGGER.error("[Photophobic Mobs] Failed to parse config file: " + e.getMessage());
                LOGGER.error("[Photophobic Mobs] Your existing settings will NOT be wiped. A backup has been saved to photophobicmobs.json.corrupted");
                try {
                    Path backupPath = CONFIG_PATH.resolveSibling("photophobicmobs.json.corrupted");
                    Files.copy(CONFIG_PATH, backupPath, StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception backupEx) {
                    LOGGER.error("[Photophobic Mobs] Failed to create backup file: " + backupEx.getMessage());
                }
            }
        }

        // Fallback to default settings in memory (do not corrupt user's disk file if it
        // exists but was malformed)
        ModConfig config = new ModConfig();
        // Defaults pass through sanitize as well, so both paths hand back values already within
        // the clamped ranges.
        config.sanitize();
        if (!Files.exists(CONFIG_PATH)) {
            config.save(); // Only save if the file doesn't exist yet (initial setup)
        }
        INSTANCE = config;
        config.invalidateCache();
        return config;
    }

    /**
     * Restores any null list to its defaults and clamps each number into a fixed range. Examples:
     * searchRadius 0 becomes 1 and 100 becomes 32, and fleeSpeed 0.0 becomes 0.1. Values already
     * in range are left unchanged.
     */
    public void sanitize() {
        if (fleeMobIds == null)
            fleeMobIds = new ArrayList<>(getDefaultFleeMobIds());
        if (attractMobIds == null)
            attractMobIds = new ArrayList<>(getDefaultAttractMobIds());
        if (dualBehaviorMobIds == null)
            dualBehaviorMobIds = new ArrayList<>(getDefaultDualBehaviorMobIds());
        if (lightItemIds == null)
            lightItemIds = new ArrayList<>(getDefaultLightItemIds());

        // Clamp numeric settings to valid ranges
        fleeLightThreshold = Math.max(0, Math.min(15, fleeLightThreshold));
        attractLightThreshold = Math.max(0, Math.min(15, attractLightThreshold));
        // The lower bound of 1 keeps the search area from being empty or negative.
        searchRadius = Math.max(1, Math.min(32, searchRadius));
        fleeHeldLightRadius = Math.max(0.0, Math.min(32.0, fleeHeldLightRadius));
        fleeDroppedItemRadius = Math.max(0.0, Math.min(32.0, fleeDroppedItemRadius));
        fleeSpeed = Math.max(0.1, Math.min(5.0, fleeSpeed));
        attractSpeed = Math.max(0.1, Math.min(5.0, attractSpeed));
    }

    /**
     * Resets the flag and empties the sets and radius maps. The next query then sees cacheValid
     * false and rebuilds everything from the current lists.
     */
    public void invalidateCache() {
        cacheValid = false;
        cachedFleeMobTypes = Collections.emptySet();
        cachedAttractMobTypes = Collections.emptySet();
        cachedDualBehaviorMobTypes = Collections.emptySet();
        cachedLightItems = Collections.emptySet();
        cachedItemRadiusMap = Collections.emptyMap();
        cachedBlockRadiusMap = Collections.emptyMap();
    }

    /**
     * Builds every lookup structure from the string lists and the live registries, so it needs the
     * registries to be populated. Each new set or map is assigned to its field only once complete.
     * If anything throws, the exception is swallowed and cacheValid stays false, so each query
     * retries the rebuild and the is*Mob and isLightItem methods answer from the raw lists
     * instead.
     */
    public synchronized void rebuildCache() {
        try {
            // Rebuild Flee Mobs
            Set<EntityType<?>> fleeSet = new HashSet<>();
            // Walks every registered entity type once for each mob list. An entry matches by full
            // id ("minecraft:zombie") or by path alone ("zombie"), so both spellings in the file
            // select the same type.
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                if (key != null) {
                    String keyStr = key.toString();
                    String pathStr = key.getPath();
                    if (fleeMobIds.contains(keyStr) || fleeMobIds.contains(pathStr) || fleeMobIds.contains("minecraft:" + pathStr)) {
                        fleeSet.add(type);
                    }
                }
            }
            cachedFleeMobTypes = fleeSet;

            // Rebuild Attract Mobs
            Set<EntityType<?>> attractSet = new HashSet<>();
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                if (key != null) {
                    String keyStr = key.toString();
                    String pathStr = key.getPath();
                    if (attractMobIds.contains(keyStr) || attractMobIds.contains(pathStr) || attractMobIds.contains("minecraft:" + pathStr)) {
                        attractSet.add(type);
                    }
                }
            }
            cachedAttractMobTypes = attractSet;

            // Rebuild Dual Mobs
            Set<EntityType<?>> dualSet = new HashSet<>();
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                if (key != null) {
                    String keyStr = key.toString();
                    String pathStr = key.getPath();
                    if (dualBehaviorMobIds.contains(keyStr) || dualBehaviorMobIds.contains(pathStr) || dualBehaviorMobIds.contains("minecraft:" + pathStr)) {
                        dualSet.add(type);
                    }
                }
            }
            cachedDualBehaviorMobTypes = dualSet;

            // Rebuild Light Items
            Set<Item> itemSet = new HashSet<>();
            Map<Item, Double> itemRadiusMap = new HashMap<>();
            Map<String, Double> blockRadiusMap = new HashMap<>();
            Map<Item, LightBehavior> itemBehaviorMap = new HashMap<>();
            Map<String, LightBehavior> blockBehaviorMap = new HashMap<>();

            // Each raw entry is parsed once. Its id can then match blocks through the string-keyed
            // maps and items through the registry scan below.
            for (String raw : lightItemIds) {
                ParsedLightEntry entry = parseLightEntry(raw);
                // An entry that is blank or only quotes has an empty id after parsing, and is
                // skipped so it cannot match anything.
                if (entry.id.isEmpty()) continue;

                // Map block radius and behavior explicitly in case it's a block placed in the world
                blockBehaviorMap.put(entry.id, entry.behavior);
                // Each behavior is stored under both spellings. "minecraft:torch" also goes under
                // "torch", and "torch" also goes under "minecraft:torch", so a block lookup by
                // full key or by path finds it either way.
                if (entry.id.contains(":")) {
                    blockBehaviorMap.put(entry.id.substring(entry.id.indexOf(':') + 1), entry.behavior);
                } else {
                    blockBehaviorMap.put("minecraft:" + entry.id, entry.behavior);
                }

                // The block radius map only holds entries that carry an explicit radius.
                // getBlockRadius returns its default for everything else.
                if (entry.radius != null) {
                    blockRadiusMap.put(entry.id, entry.radius);
                    // Match various formats for block lookup
                    if (entry.id.contains(":")) {
                        blockRadiusMap.put(entry.id.substring(entry.id.indexOf(':') + 1), entry.radius);
                    } else {
                        blockRadiusMap.put("minecraft:" + entry.id, entry.radius);
                    }
                }

                // Resolve and map item radius and behavior
                for (Item item : BuiltInRegistries.ITEM) {
                    // This scans the full item registry once per light entry, so the rebuild cost
                    // grows with the list length times the registry size.
                    Identifier key = BuiltInRegistries.ITEM.getKey(item);
                    if (key != null) {
                        String keyStr = key.toString();
                        String pathStr = key.getPath();
                        // If two entries resolve to the same item, the later one overwrites the
                        // behavior and radius, because put replaces earlier values.
                        if (entry.id.equals(keyStr) || entry.id.equals(pathStr) || ("minecraft:" + pathStr).equals(entry.id)) {
                            itemSet.add(item);
                            itemBehaviorMap.put(item, entry.behavior);
                            if (entry.radius != null) {
                                itemRadiusMap.put(item, entry.radius);
                            }
                        }
                    }
                }
            }
            cachedLightItems = itemSet;
            cachedItemRadiusMap = itemRadiusMap;
            cachedBlockRadiusMap = blockRadiusMap;
            cachedItemBehaviorMap = itemBehaviorMap;
            cachedBlockBehaviorMap = blockBehaviorMap;

            // Set last so the volatile write publishes all the maps assigned above before any
            // reader can see true.
            cacheValid = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Tries to rebuild when the cache is invalid. If that succeeds, the answer is a set lookup. If
     * it fails, the same three-way id match is done directly against fleeMobIds for this one type.
     */
    public boolean isFleeMob(EntityType<?> type) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (cacheValid) {
            return cachedFleeMobTypes.contains(type);
        }

        // Fallback
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // A type with no registry key cannot match any configured id.
        if (key == null)
            return false;
        String mobId = key.toString();
        String mobPath = key.getPath();
        return fleeMobIds.contains(mobId) || fleeMobIds.contains(mobPath) || fleeMobIds.contains("minecraft:" + mobPath);
    }

    /**
     * Same flow as isFleeMob, but against attractMobIds and its cached set.
     */
    public boolean isAttractMob(EntityType<?> type) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (cacheValid) {
            return cachedAttractMobTypes.contains(type);
        }

        // Fallback
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (key == null)
            return false;
        String mobId = key.toString();
        String mobPath = key.getPath();
        return attractMobIds.contains(mobId) || attractMobIds.contains(mobPath)
                || attractMobIds.contains("minecraft:" + mobPath);
    }

    /**
     * Same flow as isFleeMob, but against dualBehaviorMobIds and its cached set.
     */
    public boolean isDualBehaviorMob(EntityType<?> type) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (cacheValid) {
            return cachedDualBehaviorMobTypes.contains(type);
        }

        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (key == null)
            return false;
        String mobId = key.toString();
        String mobPath = key.getPath();
        return dualBehaviorMobIds.contains(mobId) || dualBehaviorMobIds.contains(mobPath)
                || dualBehaviorMobIds.contains("minecraft:" + mobPath);
    }

    /**
     * With a valid cache this is a set lookup. Otherwise every entry is parsed on each call, so
     * tags and radii are stripped before the id is compared with the item's full key and path.
     */
    public boolean isLightItem(Item item) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (cacheValid) {
            return cachedLightItems.contains(item);
        }

        // Fallback: match against the configured entries directly
        Identifier key = BuiltInRegistries.ITEM.getKey(item);
        if (key == null)
            return false;
        String itemId = key.toString();
        String itemPath = key.getPath();
        for (String raw : lightItemIds) {
            ParsedLightEntry entry = parseLightEntry(raw);
            if (entry.id.equals(itemId) || entry.id.equals(itemPath) || ("minecraft:" + itemPath).equals(entry.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a radius only for items whose light entry gave one explicitly, for example
     * "minecraft:lantern=10" gives 10.0 for the lantern. Any other item, a null item, or a failed
     * rebuild yields defaultRadius.
     */
    public double getItemRadius(Item item, double defaultRadius) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (item != null) {
            Double r = cachedItemRadiusMap.get(item);
            if (r != null) return r;
        }
        return defaultRadius;
    }

    /**
     * Checks the block's full key first, then its path. Example: the entry "minecraft:lantern:10"
     * stores 10.0 under "minecraft:lantern" and "lantern", so a lantern block returns 10.0
     * whatever the defaultRadius is.
     */
    public double getBlockRadius(BlockState state, double defaultRadius) {
        if (!cacheValid) {
            rebuildCache();
        }
        if (state != null) {
            Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (key != null) {
                Double r = cachedBlockRadiusMap.get(key.toString());
                if (r != null) return r;
                r = cachedBlockRadiusMap.get(key.getPath());
                if (r != null) return r;
            }
        }
        return defaultRadius;
    }

    /**
     * Gives the largest configured radius among the fixed fire, lava and campfire keys, never less
     * than defaultRadius. Example: default 6.0 with "minecraft:campfire=10" returns 10.0; with no
     * radius on any of those keys it returns 6.0.
     */
    public double getMaxDangerRadius(double defaultRadius) {
        if (!cacheValid) {
            rebuildCache();
        }
        double max = defaultRadius;
        for (String key : List.of("minecraft:lava", "lava", "minecraft:campfire", "campfire", "minecraft:soul_campfire", "soul_campfire", "minecraft:fire", "fire", "minecraft:soul_fire", "soul_fire")) {
            Double r = cachedBlockRadiusMap.get(key);
            if (r != null && r > max) {
                max = r;
            }
        }
        return max;
    }

    /**
     * A configured behavior for the block always decides the answer, even over the built-in danger
     * list. For example, "minecraft:lava:attract" makes lava not a flee block. Unlisted blocks
     * fall back to fire, soul fire, lava and lit campfires.
     */
    public boolean isFleeBlock(BlockState state) {
        if (state == null) return false;
        if (!cacheValid) {
            rebuildCache();
        }
        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (key != null) {
            LightBehavior b = cachedBlockBehaviorMap.get(key.toString());
            if (b == null) b = cachedBlockBehaviorMap.get(key.getPath());
            if (b != null) {
                return b == LightBehavior.FLEE;
            }
        }
        return state.is(Blocks.FIRE) ||
               state.is(Blocks.SOUL_FIRE) ||
               state.is(Blocks.LAVA) ||
               ((state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) && 
                state.hasProperty(CampfireBlock.LIT) && 
                state.getValue(CampfireBlock.LIT));
    }

    /**
     * A configured ATTRACT returns true, and any other configured behavior returns false. For an
     * unlisted block, the fallback treats any block that is not a flee block as attract, so
     * ordinary blocks also return true here.
     */
    public boolean isAttractBlock(BlockState state) {
        if (state == null) return false;
        if (!cacheValid) {
            rebuildCache();
        }
        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (key != null) {
            LightBehavior b = cachedBlockBehaviorMap.get(key.toString());
            if (b == null) b = cachedBlockBehaviorMap.get(key.getPath());
            if (b != null) {
                return b == LightBehavior.ATTRACT;
            }
        }
        // Fallback: if it's not a flee block, it's an attract light source by default
        return !isFleeBlock(state);
    }

    /**
     * A configured behavior decides first. For unlisted items the path is matched by substring, so
     * "lava_bucket" and "fire_charge" count as flee items; "campfire" is already covered by
     * "fire".
     */
    public boolean isFleeItem(Item item) {
        if (item == null) return false;
        if (!cacheValid) {
            rebuildCache();
        }
        LightBehavior b = cachedItemBehaviorMap.get(item);
        if (b != null) {
            return b == LightBehavior.FLEE;
        }
        // Fallback for items not listed: flee if they are campfire/lava/fire
        Identifier key = BuiltInRegistries.ITEM.getKey(item);
        if (key != null) {
            String path = key.getPath();
            return path.contains("campfire") || path.contains("lava") || path.contains("fire");
        }
        return false;
    }

    /**
     * When the last rebuild succeeded, the behavior map and the light-item set come from the same
     * loop. An item missing from the map is then missing from the set too, and the fallback yields
     * false for it.
     */
    public boolean isAttractItem(Item item) {
        if (item == null) return false;
        if (!cacheValid) {
            rebuildCache();
        }
        LightBehavior b = cachedItemBehaviorMap.get(item);
        if (b != null) {
            return b == LightBehavior.ATTRACT;
        }
        // Fallback: if it's a light item but not flee, it's an attract light source by default
        return isLightItem(item) && !isFleeItem(item);
    }

    /**
     * Result of parsing one light entry. An empty id means the entry is ignored, and a null radius
     * means no override, so callers use their default.
     */
    public static class ParsedLightEntry {
        public final String id;
        public final Double radius;
        public final LightBehavior behavior;

        public ParsedLightEntry(String id, Double radius, LightBehavior behavior) {
            this.id = id;
            this.radius = radius;
            this.behavior = behavior;
        }
    }

    /**
     * Strips quotes, then an optional behavior tag after the last colon, then an optional radius
     * given as "=n" or ":n". Example: "minecraft:torch=12:flee" gives suffix "flee", so the
     * behavior is FLEE and "minecraft:torch=12" remains; splitting on "=" then gives id
     * "minecraft:torch" and radius 12.0.
     */
    public static ParsedLightEntry parseLightEntry(String raw) {
        if (raw == null) return new ParsedLightEntry("", null, LightBehavior.BOTH);
        String clean = cleanId(raw);
        Double radius = null;
        LightBehavior behavior = null;
        
        // Parse suffix behavior tag after the last colon
        String idPart = clean;
        int lastColon = idPart.lastIndexOf(':');
        // A colon at index 0 is not treated as a tag separator. A suffix that is not a known tag,
        // such as "torch" in "minecraft:torch", leaves idPart unchanged.
        if (lastColon > 0) {
            String suffix = idPart.substring(lastColon + 1).trim().toLowerCase();
            if (suffix.equals("flee") || suffix.equals("kac") || suffix.equals("kaç") || suffix.equals("danger")) {
                behavior = LightBehavior.FLEE;
                idPart = idPart.substring(0, lastColon).trim();
            } else if (suffix.equals("attract") || suffix.equals("cekil") || suffix.equals("çekil") || suffix.equals("kacma") || suffix.equals("kaçma")) {
                behavior = LightBehavior.ATTRACT;
                idPart = idPart.substring(0, lastColon).trim();
            } else if (suffix.equals("both") || suffix.equals("hepsi")) {
                behavior = LightBehavior.BOTH;
                idPart = idPart.substring(0, lastColon).trim();
            }
        }

        // Parse radius override
        if (idPart.contains("=")) {
            String[] parts = idPart.split("=", 2);
            idPart = cleanId(parts[0]);
            try {
                radius = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException ignored) {
            }
        } else {
            int radiusColon = idPart.lastIndexOf(':');
            int namespaceColon = idPart.indexOf(':');
            // A colon radius needs a namespace before it. "minecraft:lantern:10" gives id
            // "minecraft:lantern" and radius 10.0, but "lantern:10" has only one colon, so it
            // stays the id as written, and "lantern=10" must be used instead.
            if (radiusColon > namespaceColon && radiusColon > 0) {
                String candidate = idPart.substring(radiusColon + 1).trim();
                try {
                    radius = Double.parseDouble(candidate);
                    idPart = cleanId(idPart.substring(0, radiusColon));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Runs cleanId again so quotes exposed by stripping the tag or radius are removed as well.
        String finalId = cleanId(idPart);
        
        // If behavior is not explicitly specified, auto-calculate based on keywords (fallback)
        if (behavior == null) {
            String lowerId = finalId.toLowerCase();
            // Example: an untagged "minecraft:soul_campfire" contains "fire", so it becomes FLEE.
            // "minecraft:glowstone" matches no keyword, so it becomes ATTRACT.
            if (lowerId.contains("lava") || lowerId.contains("fire") || lowerId.contains("campfire") || lowerId.contains("magma")) {
                behavior = LightBehavior.FLEE;
            } else {
                behavior = LightBehavior.ATTRACT; // Standard torches, glowstone, lanterns
            }
        }
        
        return new ParsedLightEntry(finalId, radius, behavior);
    }

    /**
     * Removes one surrounding pair of double quotes, then one pair of single quotes, trimming each
     * time. Example: "\"'torch'\"" becomes torch. A null input yields an empty string, which
     * callers treat as no entry.
     */
    public static String cleanId(String raw) {
        if (raw == null) return "";
        String clean = raw.trim();
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0).
        if (clean.startsWith("\"") && clean.endsWith("\"") && clean.length() >= 2) {
            clean = clean.substring(1, clean.length() - 1).trim();
        }
        if (clean.startsWith("'") && clean.endsWith("'") && clean.length() >= 2) {
            clean = clean.substring(1, clean.length() - 1).trim();
        }
        return clean;
    }

    // ── Config Modifications ───────────────────────────────────────────────────

    public boolean addFleeMob(String mobId) {
        // The cleaned id is stored exactly as given, with no namespace added. The contains check
        // only catches the same spelling, so "zombie" and "minecraft:zombie" can both be present.
        // Returns true only when the list changed and was saved.
        String clean = cleanId(mobId);
        if (clean.isEmpty()) return false;
        if (!fleeMobIds.contains(clean)) {
            fleeMobIds.add(clean);
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    public boolean removeFleeMob(String mobId) {
        String clean = cleanId(mobId);
        // Tries the cleaned form first, then the raw input, so a quoted argument still removes an
        // unquoted entry. List.remove deletes only the first match.
        if (fleeMobIds.remove(clean) || fleeMobIds.remove(mobId)) {
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    public boolean addAttractMob(String mobId) {
        // Same rules as addFleeMob, applied to attractMobIds.
        String clean = cleanId(mobId);
        if (clean.isEmpty()) return false;
        if (!attractMobIds.contains(clean)) {
            attractMobIds.add(clean);
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    public boolean removeAttractMob(String mobId) {
        // Same rules as removeFleeMob, applied to attractMobIds.
        String clean = cleanId(mobId);
        if (attractMobIds.remove(clean) || attractMobIds.remove(mobId)) {
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    public boolean addDualMob(String mobId) {
        // Same rules as addFleeMob, applied to dualBehaviorMobIds.
        String clean = cleanId(mobId);
        if (clean.isEmpty()) return false;
        if (!dualBehaviorMobIds.contains(clean)) {
            dualBehaviorMobIds.add(clean);
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    public boolean removeDualMob(String mobId) {
        // Same rules as removeFleeMob, applied to dualBehaviorMobIds.
        String clean = cleanId(mobId);
        if (dualBehaviorMobIds.remove(clean) || dualBehaviorMobIds.remove(mobId)) {
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    /**
     * Adding replaces any existing entry with the same parsed id, ignoring case. Example: if the
     * list has "minecraft:torch:attract", adding "minecraft:torch=12:flee" drops the old entry and
     * appends the new one. It returns true whenever the input is not blank.
     */
    public boolean addLightItem(String itemId) {
        String clean = cleanId(itemId);
        if (clean.isEmpty()) return false;
        // Replace any existing entry for the same id
        ParsedLightEntry newEntry = parseLightEntry(clean);
        lightItemIds.removeIf(entry -> {
            ParsedLightEntry e = parseLightEntry(entry);
            return e.id.equalsIgnoreCase(newEntry.id);
        });
        // The full string, including its tag and radius, is stored so both survive the save and
        // the next parse.
        lightItemIds.add(clean);
        invalidateCache();
        save();
        return true;
    }

    public boolean removeLightItem(String itemId) {
        String clean = cleanId(itemId);
        ParsedLightEntry targetEntry = parseLightEntry(clean);
        // An entry is removed if its parsed id matches the target's id, or if the whole raw string
        // matches the cleaned or original input, all ignoring case. Every matching entry is
        // removed, not just the first.
        boolean removed = lightItemIds.removeIf(entry -> {
            ParsedLightEntry e = parseLightEntry(entry);
            return e.id.equalsIgnoreCase(targetEntry.id) || entry.equalsIgnoreCase(clean) || entry.equalsIgnoreCase(itemId);
        });
        if (removed) {
            invalidateCache();
            save();
            return true;
        }
        return false;
    }

    /**
     * Writes the whole object as pretty JSON; transient cache fields are left out. Data goes to a
     * temporary sibling first, then replaces the real file, so a crash mid-write leaves the
     * previous file intact. If even the fallback direct write fails, the error is only logged.
     */
    public synchronized void save() {
        try {
            // Creates the config directory on first run, when it may not exist yet.
            Path parent = CONFIG_PATH.getParent();
            if (parent != null && !Files.exists(parent)) {
                Files.createDirectories(parent);
            }
            // Write to temporary file first to prevent corruption/partial writes
            Path tempPath = CONFIG_PATH.resolveSibling("photophobicmobs.json.tmp");
            // try-with-resources closes and flushes the writer before the move, so the renamed
            // file is complete.
            try (BufferedWriter writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
            // Atomic rename to final location
            try {
                // ATOMIC_MOVE fails on some file systems, so the catch retries with a plain
                // replacing move.
                Files.move(tempPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception moveEx) {
                // If atomic move fails, fall back to a standard move
                Files.move(tempPath, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            // Secondary fallback if temp writing fails entirely
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // This direct write is reached when creating the directory, writing the temporary
                // file or the fallback move throws.
                GSON.toJson(this, writer);
            } catch (Exception ex) {
                LOGGER.error("[Photophobic Mobs] Failed to save config file: " + ex.getMessage(), ex);
            }
        }
        // Called even on failure, so the next query rebuilds from the lists as they now stand in
        // memory.
        invalidateCache();
    }
}
