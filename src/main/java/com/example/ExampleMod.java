package com.example;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;

/**
 * Main Fabric entry point for the Photophobic Mobs Mod.
 * This delegates all logic to the shared class PhotophobicCommon.
 */
public class ExampleMod implements ModInitializer {
    public static final String MOD_ID = "photophobicmobs";
    public static final Logger LOGGER = PhotophobicCommon.LOGGER;

    @Override
    public void onInitialize() {
        // Common initialization (loads the config)
        PhotophobicCommon.init();

        // Register Fabric Event Callbacks (ServerEntityEvents)
        try {
            // Only Mob has a goal selector, so other entities are skipped. This fires each time a
            // mob is loaded into a server level, which is why applyGoalsToMob must not add
            // duplicate goals.
            ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
                if (entity instanceof Mob mob) {
                    PhotophobicCommon.applyGoalsToMob(mob);
                }
            });
        } catch (Throwable t) {
            // Throwable is caught so a missing or incompatible event API only logs a warning, and
            // command registration below still runs.
            LOGGER.warn("[Photophobic Mobs] Could not register ServerEntityEvents: " + t.getMessage());
        }

        // Register Fabric Command callbacks
        try {
            // The callback runs whenever the server builds its command tree, not once at this
            // point.
            CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                PhotophobicCommon.registerCommands(dispatcher)
            );
        } catch (Throwable t) {
            LOGGER.warn("[Photophobic Mobs] Could not register CommandRegistrationCallback: " + t.getMessage());
        }
    }

    /**
     * Applies the current goals to all relevant loaded entities.
     * Delegates to PhotophobicCommon.
     */
    public static void applyGoalsToLoadedMobs(MinecraftServer server) {
        PhotophobicCommon.applyGoalsToLoadedMobs(server);
    }
}
