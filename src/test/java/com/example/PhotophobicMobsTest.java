/*
 * Runs the mod end to end on a real server level and checks what mobs do and what its commands
 * answer. The mods load once with no config file present, so the default file is written at that
 * point. Before each test the file is deleted and ModConfig is reloaded, because tests change that
 * shared config. Each test then gets a new server whose overworld is darkened to night. Mobs and
 * light sources are placed at y 64, the world is advanced by repeated level ticks, and results are
 * read from block light at the mob, its position or its goal map.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ai.AttractToLightGoal;
import com.example.ai.FleeFromLightGoal;
import com.example.config.ModConfig;
import com.example.config.ModConfig.LightBehavior;
import com.example.config.ModConfig.ParsedLightEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the host joins it: loaded through fabric.mod.json, mobs added to a server level, commands on its dispatcher. */
class PhotophobicMobsTest {
    /**
     * Relative to the working directory; ModConfig.load reads and writes the same file.
     */
    private static final Path CONFIG = Path.of("config", "photophobicmobs.json");
    /**
     * Where load copies a file it cannot parse, as
     * corruptConfigIsCopiedAndLeftWhileDefaultsAreUsed shows.
     */
    private static final Path CORRUPTED = Path.of("config", "photophobicmobs.json.corrupted");
    private static String configWrittenOnLoad;

    private MinecraftServer server;
    private ServerLevel level;

    @BeforeAll
    static void loadMod() throws Exception {
        // Without this, a file left by an earlier run would be read instead of the defaults being
        // written.
        Files.deleteIfExists(CONFIG);
        Main.loadMods();
        configWrittenOnLoad = Files.readString(CONFIG);
    }

    @BeforeEach
    void newNightWorld() throws Exception {
        // Both files go, so a corrupted copy or a hand edit from one test cannot reach the next.
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(CORRUPTED);
        // Resets the shared config that tests change through commands or fields, such as
        // enableTorchRepel.
        ModConfig.load();
        server = new MinecraftServer();
        level = server.overworld();
        // 11 is the night setting here; spidersAreDrawnOnlyAtNight switches to 0 for day and back.
        level.setSkyDarken(11);
    }

    // ── What the mod does ──────────────────────────────────────────────────────

    @Test
    void loadWritesDefaultConfigAndRegistersCallbacks() {
        assertTrue(configWrittenOnLoad.contains("\"fleeLightThreshold\": 10"));
        assertTrue(configWrittenOnLoad.contains("\"minecraft:zombie\""));
        // The goal is already there because adding the zombie to the level fired the mod's
        // entity-load hook.
        assertTrue(goals(spawn(EntityType.ZOMBIE, 0.5, 0.5)).containsKey(FleeFromLightGoal.class));
        assertTrue(run("photophobic list").startsWith("Photophobic Mobs lists:"));
    }

    @Test
    void goalsFollowTheLists() {
        // Flee goals sit at priority 1 and attract goals at 4; goals() keys by class, so the map
        // shows one priority per goal kind.
        assertEquals(Map.of(FleeFromLightGoal.class, 1), goals(spawn(EntityType.ZOMBIE, 0.5, 0.5)));
        assertEquals(Map.of(AttractToLightGoal.class, 4), goals(spawn(EntityType.CREEPER, 0.5, 0.5)));
        // The bat is in the dual list by default, so it gets both goals.
        assertEquals(Map.of(FleeFromLightGoal.class, 1, AttractToLightGoal.class, 4), goals(bat(0.5, 0.5)));
        assertEquals(Map.of(), goals(spawn(EntityType.PIG, 0.5, 0.5)));
    }

    @Test
    void fleesBlockLightWithSpeedBoost() {
        place(Blocks.TORCH, 0, 0);
        PathfinderMob zombie = spawn(EntityType.ZOMBIE, 1.5, 0.5);
        // The zombie starts one block from the torch at light 13, above the default threshold of
        // 10 written on load.
        assertEquals(13, light(zombie));
        tick(100);
        assertTrue(light(zombie) <= 10, "still in light " + light(zombie));
        // Adults get a speed effect while fleeing; babiesFleeWithoutSpeedBoost checks the opposite
        // case.
        assertTrue(zombie.hasEffect(MobEffects.SPEED));
    }

    @Test
    void fleesHeldAndDroppedLightAndLava() {
        // Turned off for this test only; the held torch, dropped glowstone and lava must still
        // drive each zombie away.
        ModConfig.get().enableTorchRepel = false;
        Player player = new Player(level);
        player.setPos(0.5, 64.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TORCH));
        level.addFreshEntity(player);
        // The three scenes are 100 blocks apart, so each zombie only has its own source nearby;
        // each starts two blocks from it on +x.
        PathfinderMob byPlayer = spawn(EntityType.ZOMBIE, 2.5, 0.5);
        level.addFreshEntity(new ItemEntity(level, 100.5, 64.0, 0.5, new ItemStack(Items.GLOWSTONE)));
        PathfinderMob byItem = spawn(EntityType.ZOMBIE, 102.5, 0.5);
        place(Blocks.LAVA, 200, 0);
        PathfinderMob byLava = spawn(EntityType.ZOMBIE, 202.5, 0.5);
        tick(60);
        // Starting at 2.5, the zombie must go more than three more blocks; the lava zombie below
        // must end over 4 blocks from the lava's centre at 200.5.
        assertTrue(byPlayer.getX() > 5.5, "from the player: " + byPlayer.position());
        assertTrue(byItem.getX() > 105.5, "from the item: " + byItem.position());
        assertTrue(byLava.getX() > 204.5, "from the lava: " + byLava.position());
    }

    @Test
    void drawnToLightUnlessItHasATarget() {
        place(Blocks.GLOWSTONE, 0, 0);
        PathfinderMob creeper = spawn(EntityType.CREEPER, 0.5, 12.5);
        PathfinderMob hunting = spawn(EntityType.CREEPER, 12.5, 0.5);
        // Giving this creeper a target is what keeps its attract goal from running.
        hunting.setTarget(creeper);
        tick(60);
        assertTrue(light(creeper) > 8, "still in light " + light(creeper));
        // 3 is the light where it started, 12 blocks from the glowstone, so it has not moved
        // toward it.
        assertEquals(3, light(hunting));
    }

    @Test
    void batWakesToFleeFireAndIsDrawnToTorchLight() {
        // Campfire light makes the bat flee; the torch 100 blocks away draws the other bat.
        place(Blocks.CAMPFIRE, 0, 0);
        Bat fleeing = bat(2.5, 0.5);
        fleeing.setResting(true);
        place(Blocks.TORCH, 100, 0);
        Bat drawn = bat(106.5, 0.5);
        tick(1);
        // Takes the first goal the selector lists, which the test expects to be the flee goal.
        Goal flee = fleeing.goalSelector.getAvailableGoals().iterator().next().getGoal();
        // After one tick the goal must still report it can continue, so it keeps steering the bat.
        assertTrue(flee instanceof FleeFromLightGoal && flee.canContinueToUse(), "steered on, not stopped");
        // Ten ticks in total: by then the resting bat has woken and moved more than two blocks.
        tick(9);
        assertFalse(fleeing.isResting());
        assertTrue(fleeing.getX() > 4.5, "from the campfire: " + fleeing.position());
        tick(50);
        assertTrue(light(drawn) > 10, "still in light " + light(drawn));
    }

    @Test
    void mobListCommandsSaveAndReapplyGoals() throws Exception {
        // Spawned before the commands run, so the commands must reapply goals to mobs already in
        // the level.
        PathfinderMob pig = spawn(EntityType.PIG, 0.5, 0.5);
        assertEquals("Added minecraft:pig to the flee mobs.", run("photophobic addflee minecraft:pig"));
        // The leading slash is stripped before dispatch, so both forms work.
        assertEquals("Added minecraft:pig to the attract mobs.", run("/photophobic addattract minecraft:pig"));
        assertEquals("Added minecraft:pig to the dual behavior mobs.", run("photophobic adddual minecraft:pig"));
        assertEquals(Map.of(FleeFromLightGoal.class, 1, AttractToLightGoal.class, 4), goals(pig));
        // load() rereads the file and replaces the shared config, which proves the command saved
        // it.
        assertTrue(ModConfig.load().dualBehaviorMobIds.contains("minecraft:pig"), "saved to the file");
        assertEquals("Removed minecraft:pig from the flee mobs.", run("photophobic removeflee minecraft:pig"));
        assertEquals("Removed minecraft:pig from the attract mobs.", run("photophobic removeattract minecraft:pig"));
        // Leaving the flee and attract lists does not drop the goals, because the pig is still in
        // the dual list.
        assertEquals(Map.of(FleeFromLightGoal.class, 1, AttractToLightGoal.class, 4), goals(pig));
        assertEquals("Removed minecraft:pig from the dual behavior mobs.", run("photophobic removedual minecraft:pig"));
        assertEquals(Map.of(), goals(pig));
        // A level 0 source cannot use the operator-only node, so the dispatcher reports an unknown
        // command.
        assertEquals("Unknown or incomplete command: photophobic addflee minecraft:pig", run(0, "photophobic addflee minecraft:pig"));
        assertFalse(ModConfig.get().isFleeMob(EntityType.PIG), "a player who is no operator changes nothing");
    }

    @Test
    void lightListCommandsSetRadiusAndBehaviour() {
        assertEquals("Set light entry minecraft:glowstone=3:flee.", run("photophobic addlight minecraft:glowstone=3:flee"));
        ModConfig config = ModConfig.get();
        // Exactly one glowstone entry remains, so addlight replaces an entry with the same id
        // instead of adding a second one.
        assertEquals(1, config.lightItemIds.stream().filter(entry -> entry.contains("glowstone")).count());
        assertTrue(config.isFleeItem(Items.GLOWSTONE));
        // The entry's radius of 3 wins over the 8.0 passed in as the fallback.
        assertEquals(3.0, config.getItemRadius(Items.GLOWSTONE, 8.0));
        // One entry covers both the item and the block with that id.
        assertTrue(config.isFleeBlock(Blocks.GLOWSTONE.defaultBlockState()));
        assertEquals(3.0, config.getBlockRadius(Blocks.GLOWSTONE.defaultBlockState(), 8.0));
        assertEquals("Removed light entry minecraft:glowstone.", run("photophobic removelight minecraft:glowstone"));
        assertFalse(ModConfig.get().isLightItem(Items.GLOWSTONE));
    }

    @Test
    void listPrintsEveryList() {
        assertEquals(String.join("\n",
                "Photophobic Mobs lists:",
                "Flee mobs: " + String.join(", ", ModConfig.getDefaultFleeMobIds()),
                "Attract mobs: " + String.join(", ", ModConfig.getDefaultAttractMobIds()),
                "Dual behavior mobs: minecraft:bat",
                "Light entries: " + String.join(", ", ModConfig.getDefaultLightItemIds())), run("photophobic list"));
    }

    @Test
    void reloadReadsHandEditsAndReappliesGoals() throws Exception {
        PathfinderMob zombie = spawn(EntityType.ZOMBIE, 0.5, 0.5);
        PathfinderMob pig = spawn(EntityType.PIG, 0.5, 0.5);
        // Swaps the zombie id for the pig id in the saved file, so reload must read the file
        // rather than keep the config in memory.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"minecraft:zombie\"", "\"minecraft:pig\""));
        assertEquals("Reloaded the Photophobic Mobs config.", run("photophobic reload"));
        // Goals are reapplied to existing mobs both ways: the zombie loses its goal and the pig
        // gains one.
        assertEquals(Map.of(), goals(zombie));
        assertEquals(Map.of(FleeFromLightGoal.class, 1), goals(pig));
    }

    @Test
    void configFileIsLenientClampedAndFilled() throws Exception {
        // A byte-order mark, unquoted keys and single quotes must all be accepted; the values are
        // out of range on purpose.
        Files.writeString(CONFIG, "\uFEFF{ fleeLightThreshold: 99, searchRadius: 0, fleeSpeed: -1, fleeMobIds: ['minecraft:pig'] }");
        ModConfig config = ModConfig.load();
        // Clamped: 99 becomes 15, searchRadius 0 becomes 1 and fleeSpeed -1 becomes 0.1.
        assertEquals(15, config.fleeLightThreshold);
        assertEquals(1, config.searchRadius);
        assertEquals(0.1, config.fleeSpeed);
        assertEquals(List.of("minecraft:pig"), config.fleeMobIds);
        // attractMobIds is missing from the file and is filled from the defaults.
        assertEquals(ModConfig.getDefaultAttractMobIds(), config.attractMobIds);
    }

    // ── The rules they rest on ─────────────────────────────────────────────────

    @Test
    void lightEntriesParseRadiusBehaviourKeywordsAndQuotes() {
        // '=' and ':' both separate the radius from the id.
        assertEntry("minecraft:torch", 8.0, LightBehavior.ATTRACT, "minecraft:torch=8");
        assertEntry("minecraft:torch", 8.0, LightBehavior.ATTRACT, "minecraft:torch:8");
        assertEntry("minecraft:torch", null, LightBehavior.FLEE, "minecraft:torch:flee");
        assertEntry("minecraft:torch", 4.0, LightBehavior.BOTH, "minecraft:torch:4:both");
        // With no keyword, magma_block parses as FLEE while lantern parses as ATTRACT, so the
        // default behaviour depends on the id.
        assertEntry("minecraft:magma_block", null, LightBehavior.FLEE, "minecraft:magma_block");
        assertEntry("minecraft:lantern", null, LightBehavior.ATTRACT, "minecraft:lantern");
        // Surrounding quotes are stripped before parsing.
        assertEntry("minecraft:torch", 5.0, LightBehavior.ATTRACT, "\"minecraft:torch=5\"");
    }

    @Test
    void commandsRefuseDuplicatesMissingAndEmptyIds() {
        assertEquals("minecraft:zombie is already a flee mob.", run("photophobic addflee minecraft:zombie"));
        assertEquals("minecraft:pig is not an attract mob.", run("photophobic removeattract minecraft:pig"));
        assertEquals("No light entry minecraft:pig.", run("photophobic removelight minecraft:pig"));
        // An empty quoted id leaves the dual list unchanged, as the next line checks.
        assertEquals(" is already a dual behavior mob.", run("photophobic adddual \"\""));
        assertEquals(List.of("minecraft:bat"), ModConfig.get().dualBehaviorMobIds);
    }

    @Test
    void corruptConfigIsCopiedAndLeftWhileDefaultsAreUsed() throws Exception {
        Files.writeString(CONFIG, "{ fleeMobIds: [ ");
        ModConfig config = ModConfig.load();
        // The broken file is left as it was, the copy holds the same text, and defaults are used.
        assertEquals("{ fleeMobIds: [ ", Files.readString(CONFIG));
        assertEquals("{ fleeMobIds: [ ", Files.readString(CORRUPTED));
        assertEquals(ModConfig.getDefaultFleeMobIds(), config.fleeMobIds);
    }

    @Test
    void spidersAreDrawnOnlyAtNight() {
        place(Blocks.GLOWSTONE, 0, 0);
        // 12 blocks from the glowstone, at light 3; by day it stays there, and at night it must
        // move into brighter light.
        PathfinderMob spider = spawn(EntityType.SPIDER, 0.5, 12.5);
        level.setSkyDarken(0);
        tick(40);
        assertEquals(3, light(spider));
        level.setSkyDarken(11);
        tick(40);
        assertTrue(light(spider) > 3);
    }

    @Test
    void babiesFleeWithoutSpeedBoost() {
        place(Blocks.TORCH, 0, 0);
        PathfinderMob baby = spawn(EntityType.ZOMBIE, 1.5, 0.5);
        baby.setBaby(true);
        tick(100);
        assertTrue(light(baby) <= 10);
        assertFalse(baby.hasEffect(MobEffects.SPEED));
    }

    @Test
    void dualMobIgnoresHeldTorchButFleesLightMarkedFlee() {
        Player player = new Player(level);
        player.setPos(0.5, 64.0, 0.5);
        // An off-hand torch, three blocks from the bat; torches default to ATTRACT, so the dual
        // bat does not flee.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TORCH));
        level.addFreshEntity(player);
        Bat bat = bat(3.5, 0.5);
        bat.setResting(true);
        tick(20);
        assertTrue(bat.isResting());
        // Exactly 3.5 shows the bat did not move at all.
        assertEquals(3.5, bat.getX());
        // Marking the torch as flee light makes the same held torch wake the bat and drive it off.
        run("photophobic addlight minecraft:torch:flee");
        tick(20);
        assertFalse(bat.isResting());
        assertTrue(bat.getX() > 6.5, "from the player: " + bat.position());
    }

    @Test
    void attractMobAvoidsBrightSpotBesideFireOrLava() {
        place(Blocks.LAVA, 0, 0);
        PathfinderMob creeper = spawn(EntityType.CREEPER, 9.5, 1.5);
        tick(100);
        BlockPos at = creeper.blockPosition();
        assertTrue(light(creeper) > 6, "not drawn: " + creeper.position());
        // The creeper must end in light above 6 but outside the 3×3×3 cube around the lava at (0,
        // 64, 0).
        assertFalse(Math.abs(at.getX()) <= 1 && Math.abs(at.getY() - 64) <= 1 && Math.abs(at.getZ()) <= 1, "beside the lava: " + creeper.position());
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private String run(String command) {
        // Level 4 is the console's operator level, enough for every node of the mod's commands.
        return run(4, command);
    }

    private String run(int permissionLevel, String command) {
        List<String> lines = new ArrayList<>();
        // Failures are sent to the same output as successes, so error text comes back as the
        // result string too.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, permissionLevel, line -> lines.add(line.getString())), command);
        return String.join("\n", lines);
    }

    private PathfinderMob spawn(EntityType<PathfinderMob> type, double x, double z) {
        PathfinderMob mob = new PathfinderMob(type, level);
        mob.setPos(x, 64.0, z);
        // Adding the mob to the level fires the mod's entity-load hook, which attaches goals by
        // type.
        level.addFreshEntity(mob);
        return mob;
    }

    private Bat bat(double x, double z) {
        Bat bat = new Bat(EntityType.BAT, level);
        bat.setPos(x, 64.0, z);
        level.addFreshEntity(bat);
        return bat;
    }

    private void place(Block block, int x, int z) {
        // y 64 matches the spawn height, so sources and mobs share a plane.
        level.setBlockAndUpdate(new BlockPos(x, 64, z), block.defaultBlockState());
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    private int light(Mob mob) {
        // Block light only, so the night sky setting never enters these readings.
        return level.getBrightness(LightLayer.BLOCK, mob.blockPosition());
    }

    private static Map<Class<?>, Integer> goals(Mob mob) {
        Map<Class<?>, Integer> goals = new HashMap<>();
        for (WrappedGoal wrapped : mob.goalSelector.getAvailableGoals()) {
            // Keyed by goal class, so two goals of one class would leave only the last priority.
            goals.put(wrapped.getGoal().getClass(), wrapped.getPriority());
        }
        return goals;
    }

    private static void assertEntry(String id, Double radius, LightBehavior behavior, String raw) {
        ParsedLightEntry entry = ModConfig.parseLightEntry(raw);
        assertEquals(id, entry.id, raw);
        // A null radius means the entry gave none.
        assertEquals(radius, entry.radius, raw);
        assertEquals(behavior, entry.behavior, raw);
    }
}
