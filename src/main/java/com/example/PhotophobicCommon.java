/*
 * Keeps the light-related AI goals on server-side mobs in step with the mob-type lists held by
 * ModConfig, and gives operators commands to edit those lists at runtime. applyGoalsToMob is the
 * one reconciliation step. It reads the config, removes goals the mob's type no longer qualifies
 * for, and adds missing ones, so calling it again on the same mob changes nothing.
 * applyGoalsToLoadedMobs runs that step over every loaded entity. The command handlers call it
 * after each successful mob-list change or reload, so mobs that are already loaded pick up the
 * edit at once. All mutable state lives in the ModConfig object returned by ModConfig.get().
 */
package com.example;

import com.example.ai.AttractToLightGoal;
import com.example.ai.FleeFromLightGoal;
import com.example.config.ModConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader-independent helper class.
 * Contains no loader imports (no Fabric APIs).
 */
public class PhotophobicCommon {
    /**
     * Namespace for the logger name and for identifiers built by id(); ExampleMod.LOGGER points at
     * the same logger instance created below.
     */
    public static final String MOD_ID = "photophobicmobs";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Called first in the Fabric entry point's onInitialize, before any event or command callback
     * is registered.
     */
    public static void init() {
        LOGGER.info("[Photophobic Mobs] Initializing Photophobic Mobs Mod...");
        // Load config values on startup
        ModConfig.get();
    }

    /**
     * Checks the config and injects the AI goals into the mob directly.
     * Handles creation and removal if config changes dynamically.
     */
    public static void applyGoalsToMob(Mob mob) {
        // Client-side copies of mobs are skipped because goal selectors only drive behaviour on
        // the server; the null check lets callers pass any entity result without guarding.
        if (mob == null || mob.level().isClientSide()) return;

        // The config is fetched again on every call, so a reload or command edit is seen by the
        // next mob processed without any caching here.
        ModConfig config = ModConfig.get();
        boolean isFleeMob = config.isFleeMob(mob.getType());
        boolean isAttractMob = config.isAttractMob(mob.getType());
        // A type may appear in more than one list; the booleans are simply ORed below, so being
        // listed twice never yields a duplicate goal.
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());

        // Dual membership implies both goals: a type only in the dual list gives shouldHaveFlee =
        // true and shouldHaveAttract = true, while a type only in the flee list gives true/false.
        boolean shouldHaveFlee = isFleeMob || isDualMob;
        boolean shouldHaveAttract = isAttractMob || isDualMob;

        // Check current goals in the mob's selector
        boolean hasFleeGoal = false;
        boolean hasAttractGoal = false;

        // The goals are copied into a new list because removeGoal changes the selector's own
        // collection, and removing from it while iterating it directly would break the loop.
        ArrayList<WrappedGoal> availableGoals = new ArrayList<>(mob.goalSelector.getAvailableGoals());
        for (WrappedGoal wrapped : availableGoals) {
            // Matching is by class, not by instance, so a goal added on an earlier call or by an
            // earlier load counts as present; if several flee goals exist and flee is still
            // wanted, all of them are kept.
            if (wrapped.getGoal() instanceof FleeFromLightGoal) {
                if (!shouldHaveFlee) {
                    // When the mob's type has been taken out of both the flee and dual lists, any
                    // existing flee goal is stripped here; this is how a removeflee or removedual
                    // command takes effect on live mobs.
                    mob.goalSelector.removeGoal(wrapped.getGoal());
                } else {
                    hasFleeGoal = true;
                }
            } else if (wrapped.getGoal() instanceof AttractToLightGoal) {
                if (!shouldHaveAttract) {
                    mob.goalSelector.removeGoal(wrapped.getGoal());
                } else {
                    hasAttractGoal = true;
                }
            }
        }

        // Add Flee goal with priority 1 if needed
        if (shouldHaveFlee && !hasFleeGoal) {
            // In GoalSelector a lower number takes precedence, so fleeing at 1 outranks attraction
            // at 4 when a dual-behavior mob could run both.
            mob.goalSelector.addGoal(1, new FleeFromLightGoal(mob));
        }

        // Add Attract goal with priority 4 if needed
        if (shouldHaveAttract && !hasAttractGoal) {
            // This is reached only when no AttractToLightGoal survived the scan above, so repeated
            // calls add at most one.
            mob.goalSelector.addGoal(4, new AttractToLightGoal(mob));
        }
    }

    /**
     * Applies or removes goals on all mobs loaded on the server.
     */
    public static void applyGoalsToLoadedMobs(MinecraftServer server) {
        // A null server leaves nothing to walk, so the method just returns.
        if (server == null) return;
        // Covers every dimension and every loaded entity, so the cost grows with the number of
        // loaded entities and is paid on each successful list edit or reload.
        for (ServerLevel level : server.getAllLevels()) {
            for (var entity : level.getAllEntities()) {
                // Non-mob entities have no goal selector and are ignored.
                if (entity instanceof Mob mob) {
                    applyGoalsToMob(mob);
                }
            }
        }
    }

    /**
     * Registers the /photophobic commands.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand sits under the literal photophobic and requires permission level 2. The
        // mobId and itemId arguments are greedy strings, so the rest of the input, spaces
        // included, is read as one value. That value is passed through ModConfig.cleanId, and the
        // cleaned form is what gets stored and echoed in feedback.
        dispatcher.register(
                Commands.literal("photophobic")
                        .requires(source -> source.hasPermission(2))
                        // Flee Mobs management commands
                        .then(Commands.literal("addflee")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // The boolean from the config decides both the message
                                            // and whether live mobs are re-synced; false is
                                            // reported with the already_exists key.
                                            boolean added = ModConfig.get().addFleeMob(mobId);
                                            if (added) {
                                                // The config is updated before this pass, so
                                                // applyGoalsToMob sees the new list when it adds
                                                // flee goals to loaded mobs of that type.
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                // Passing true also broadcasts the change to other
                                                // operators, unlike the list output.
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.addflee.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.addflee.already_exists", mobId));
                                            }
                                            // Both branches return 1; the failure case is
                                            // signalled to the player only through sendFailure.
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.literal("removeflee")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // A false result means the id was not in the flee list
                                            // and is reported with the not_found key; no re-sync
                                            // runs in that case.
                                            boolean removed = ModConfig.get().removeFleeMob(mobId);
                                            if (removed) {
                                                // Removal relies on the strip branch in
                                                // applyGoalsToMob. If the type is still in the dual
                                                // list, its flee goal stays.
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.removeflee.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.removeflee.not_found", mobId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        // Attract Mobs management commands
                        .then(Commands.literal("addattract")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // Mirrors addflee for the attract list; a successful
                                            // add re-syncs so loaded mobs gain the priority 4
                                            // goal.
                                            boolean added = ModConfig.get().addAttractMob(mobId);
                                            if (added) {
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.addattract.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.addattract.already_exists", mobId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.literal("removeattract")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // If the type is still in the dual list, its attract
                                            // goal stays after this removal.
                                            boolean removed = ModConfig.get().removeAttractMob(mobId);
                                            if (removed) {
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.removeattract.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.removeattract.not_found", mobId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        // Dual Behavior Mobs management commands
                        .then(Commands.literal("adddual")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // A dual entry gives both goals, so the re-sync after
                                            // a successful add can attach two goals to each loaded
                                            // mob of this type.
                                            boolean added = ModConfig.get().addDualMob(mobId);
                                            if (added) {
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.adddual.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.adddual.already_exists", mobId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.literal("removedual")
                                .then(Commands.argument("mobId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawMobId = StringArgumentType.getString(ctx, "mobId");
                                            String mobId = ModConfig.cleanId(rawMobId);

                                            // After this removal, loaded mobs keep only the goals
                                            // their flee or attract membership still grants.
                                            boolean removed = ModConfig.get().removeDualMob(mobId);
                                            if (removed) {
                                                applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.removedual.success", mobId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.removedual.not_found", mobId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        // Light Source Items management
                        .then(Commands.literal("addlight")
                                .then(Commands.argument("itemId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawItemId = StringArgumentType.getString(ctx, "itemId");
                                            String itemId = ModConfig.cleanId(rawItemId);

                                            // The light item list does not decide which goals a
                                            // mob carries, so neither light command runs a re-sync
                                            // pass.
                                            boolean added = ModConfig.get().addLightItem(itemId);
                                            if (added) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.addlight.success", itemId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.addlight.already_exists", itemId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.literal("removelight")
                                .then(Commands.argument("itemId", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String rawItemId = StringArgumentType.getString(ctx, "itemId");
                                            String itemId = ModConfig.cleanId(rawItemId);

                                            // A false result means the id was not in the light
                                            // list and is reported with the not_found key.
                                            boolean removed = ModConfig.get().removeLightItem(itemId);
                                            if (removed) {
                                                ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.removelight.success", itemId), true);
                                            } else {
                                                ctx.getSource().sendFailure(Component.translatable("commands.photophobicmobs.removelight.not_found", itemId));
                                            }
                                            return 1;
                                        })
                                )
                        )
                        // List & Reload
                        .then(Commands.literal("list")
                                .executes(ctx -> {
                                    // Lists are read straight from the config's public fields and
                                    // joined with ", "; an empty list prints nothing after its
                                    // label.
                                    ModConfig cfg = ModConfig.get();
                                    // false keeps the listing private to the caller instead of
                                    // broadcasting it to operators.
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.list.header"), false);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.list.flee", String.join(", ", cfg.fleeMobIds)), false);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.list.attract", String.join(", ", cfg.attractMobIds)), false);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.list.dual", String.join(", ", cfg.dualBehaviorMobIds)), false);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.list.light", String.join(", ", cfg.lightItemIds)), false);
                                    return 1;
                                })
                        )
                        .then(Commands.literal("reload")
                                .executes(ctx -> {
                                    // The config is reloaded first, then every loaded mob is
                                    // re-synced, so edits made to the stored config take effect
                                    // without restarting the server.
                                    ModConfig.load();
                                    applyGoalsToLoadedMobs(ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.photophobicmobs.reload.success"), true);
                                    return 1;
                                })
                        )
        );
    }

    /**
     * Builds a namespaced identifier under MOD_ID, for example id("flee") gives
     * photophobicmobs:flee.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
