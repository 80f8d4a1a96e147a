// Stand-in for the Minecraft dedicated server's start, loading mods as Fabric Loader does; not the real server.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;

public final class Main {
    /** Loads the mods, builds a night scene, then runs each console line as a command and ticks the world 20 times. */
    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        level.setSkyDarken(11);
        level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.TORCH.defaultBlockState());
        spawn(level, new PathfinderMob(EntityType.ZOMBIE, level), 1.5, 0.5);
        level.setBlockAndUpdate(new BlockPos(0, 64, 30), Blocks.GLOWSTONE.defaultBlockState());
        spawn(level, new PathfinderMob(EntityType.CREEPER, level), -2.5, 41.5);
        spawn(level, new PathfinderMob(EntityType.SPIDER, level), 3.5, 40.5);
        level.setBlockAndUpdate(new BlockPos(30, 64, 0), Blocks.CAMPFIRE.defaultBlockState());
        Bat bat = new Bat(EntityType.BAT, level);
        bat.setResting(true);
        spawn(level, bat, 32.5, 0.5);
        spawn(level, new PathfinderMob(EntityType.PIG, level), -20.5, -20.5);

        CommandSourceStack console = server.createCommandSourceStack();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            server.getCommands().performPrefixedCommand(console, line.trim());
            for (int tick = 0; tick < 20; tick++) {
                level.tick();
            }
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob) {
                    List<String> running = new ArrayList<>();
                    for (WrappedGoal wrapped : mob.goalSelector.getAvailableGoals()) {
                        if (wrapped.isRunning()) running.add(wrapped.getGoal().getClass().getSimpleName());
                    }
                    System.out.printf("  %s at %s, block light %d, running %s%n", BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()),
                            mob.position(), level.getBrightness(LightLayer.BLOCK, mob.blockPosition()), running);
                }
            }
        }
    }

    private static void spawn(ServerLevel level, Mob mob, double x, double z) {
        mob.setPos(x, 64.0, z);
        level.addFreshEntity(mob);
    }

    /**
     * Loads every fabric.mod.json on the classpath as Fabric Loader does: the mod's
     * assets/&lt;id&gt;/lang/en_us.json into the translations, then each entrypoints.main class's onInitialize().
     */
    public static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        Enumeration<URL> mods = loader.getResources("fabric.mod.json");
        // Each mod's entrypoints run as soon as its fabric.mod.json is read, before later mods are
        // even found, whereas Fabric Loader discovers every mod before it invokes any entrypoint.
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            JsonObject mod = read(url).getAsJsonObject();
            String id = mod.get("id").getAsString();
            System.out.println("Loading mod " + id + " " + mod.get("version").getAsString() + " from " + url);
            URL lang = loader.getResource("assets/" + id + "/lang/en_us.json");
            if (lang != null) {
                Component.addTranslations(new Gson().fromJson(read(lang), new TypeToken<Map<String, String>>() { }.getType()));
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                // Each main entry is read only as a class name string; Fabric Loader also accepts
                // an object with adapter and value fields, which getAsString rejects here by
                // throwing, and it can also run the mod's entrypoints through a language adapter.
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
