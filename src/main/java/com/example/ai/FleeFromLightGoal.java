/*
 * Makes configured flee or dual-behavior mobs run from light sources: players holding light items,
 * dropped light items, nearby flee blocks such as fire or lava, and, for pure flee mobs with torch
 * repel on, strong block light. canUse gathers these threats, picks an escape point with
 * findVectorAwayEscapePos and stores it in targetVec. start adds the reaction effects and starts
 * moving, and tick re-plans every 6 ticks. Dual mobs react only to items that are also configured
 * as flee items, and they ignore block light. cachedDangerPos and cachedDangerRadiusSq are shared
 * by canUse, canContinueToUse and tick so that a full block scan is not needed on every tick.
 */
package com.example.ai;

import com.example.config.ModConfig;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FleeFromLightGoal extends Goal {
    protected final Mob mob;
    protected Vec3 targetVec;
    /**
     * Counts tick calls and sets the pace of the every-6-tick re-plan in tick.
     */
    private int tickCounter = 0;
    /**
     * Last flee block found by a scan, reused between scans while the mob stays inside its radius.
     */
    private BlockPos cachedDangerPos = null;
    /**
     * The squared configured radius of the cached block. The starting 64 is 8², matching the
     * default radius of 8.
     */
    private double cachedDangerRadiusSq = 64.0;
    /**
     * Starts negative so that the first canUse always scans.
     */
    private int lastDangerCheckTick = -100;

    public FleeFromLightGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.level().isClientSide()) return false;

        ModConfig config = ModConfig.get();
        boolean isFleeMob = config.isFleeMob(mob.getType());
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());

        if (!isFleeMob && !isDualMob) return false;
        
        BlockPos currentPos = mob.blockPosition();
        // Rounds up the largest configured danger radius; for example, 7.5 becomes 8.
        int maxDangerRadius = (int) Math.ceil(config.getMaxDangerRadius(8.0));
        
        // Both entity searches run on every canUse call, each within a box inflated by 16 blocks.
        Player lightHoldingPlayer = findNearbyPlayerHoldingLight(isDualMob);
        ItemEntity droppedLightItem = findNearbyDroppedLightItem(isDualMob);

        BlockPos fireLavaPos = null;
        if (config.fleeFromFireAndLava) {
            // The cached block is reused only while the mob is within its radius. With radius 8, a
            // mob 7 blocks away (distSqr 49 ≤ 64) keeps it.
            if (cachedDangerPos != null && currentPos.distSqr(cachedDangerPos) <= cachedDangerRadiusSq) {
                // Verify our cached block still exists
                if (isDangerousBlock(mob.level().getBlockState(cachedDangerPos))) {
                    fireLavaPos = cachedDangerPos;
                } else {
                    cachedDangerPos = null;
                }
            }

            // Danger block scans run on staggered ticks per mob, plus once on the first check.
            boolean shouldScanThisTick = (mob.getId() + mob.tickCount) % 20 == 0 || lastDangerCheckTick < 0;
            if (shouldScanThisTick) {
                lastDangerCheckTick = mob.tickCount;
                BlockPos freshDanger = findNearbyFireOrLava(currentPos, maxDangerRadius);
                if (freshDanger != null) {
                    cachedDangerPos = freshDanger;
                    fireLavaPos = freshDanger;
                    // The cache radius comes from the configured radius of the block that was
                    // actually found.
                    double r = config.getBlockRadius(mob.level().getBlockState(freshDanger), 8.0);
                    cachedDangerRadiusSq = r * r;
                }
            }
        }

        // This stays 0 for dual mobs or when torch repel is off, so block light then plays no
        // part.
        int currentLight = 0;
        if (!isDualMob && config.enableTorchRepel) {
            // Block light level (0-15) at the mob's position
            currentLight = mob.level().getBrightness(LightLayer.BLOCK, currentPos);
        }

        if (!isDualMob) {
            // A pure flee mob needs either light above the threshold or one of the other threats.
            if (currentLight <= config.fleeLightThreshold && lightHoldingPlayer == null && droppedLightItem == null && fireLavaPos == null) {
                return false;
            }
        } else {
            if (fireLavaPos == null && lightHoldingPlayer == null && droppedLightItem == null) {
                return false;
            }
        }

        Vec3 safePos = findVectorAwayEscapePos(currentPos, lightHoldingPlayer, droppedLightItem, fireLavaPos, currentLight);
        if (safePos == null) return false;

        this.targetVec = safePos;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Bats do not use navigation, so only non-bat mobs are stopped when their path finishes.
        if (!(mob instanceof Bat) && mob.getNavigation().isDone()) return false;

        ModConfig config = ModConfig.get();
        boolean isFleeMob = config.isFleeMob(mob.getType());
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());

        if (!isFleeMob && !isDualMob) return false;
        
        Player lightHoldingPlayer = findNearbyPlayerHoldingLight(isDualMob);
        // A held or dropped light nearby keeps the goal running without any block checks.
        if (lightHoldingPlayer != null) return true;
        ItemEntity droppedLightItem = findNearbyDroppedLightItem(isDualMob);
        if (droppedLightItem != null) return true;
        
        if (config.fleeFromFireAndLava) {
            BlockPos currentPos = mob.blockPosition();
            boolean shouldVerifyThisTick = (mob.getId() + mob.tickCount) % 20 == 0;
            // Only on the mob's staggered tick is a fresh scan run; it replaces the cache, or
            // clears it when nothing is found. On other ticks only the cached block is tested.
            if (shouldVerifyThisTick) {
                int maxDangerRadius = (int) Math.ceil(config.getMaxDangerRadius(8.0));
                BlockPos freshDanger = findNearbyFireOrLava(currentPos, maxDangerRadius);
                if (freshDanger != null) {
                    cachedDangerPos = freshDanger;
                    double r = config.getBlockRadius(mob.level().getBlockState(freshDanger), 8.0);
                    cachedDangerRadiusSq = r * r;
                    return true;
                } else {
                    cachedDangerPos = null;
                }
            } else if (cachedDangerPos != null && currentPos.distSqr(cachedDangerPos) <= cachedDangerRadiusSq) {
                return true;
            }
        }

        if (!isDualMob && config.enableTorchRepel) {
            BlockPos currentPos = mob.blockPosition();
            // Keep fleeing until the block light drops a little below the flee threshold
            return mob.level().getBrightness(LightLayer.BLOCK, currentPos) > config.fleeLightThreshold - 2;
        }
        
        return false;
    }

    @Override
    public void start() {
        // Fleeing drops any current attack target.
        mob.setTarget(null);
        
        ModConfig config = ModConfig.get();
        double speed = config.fleeSpeed;

        // Baby mobs flee at a capped speed and get no speed boost
        if (mob.isBaby()) {
            speed = Math.min(config.fleeSpeed, 1.0); // Control speed for baby mobs
        } else if (config.enablePanicSpeedBoost) {
            // Apply brief burst of speed upon reacting!
            mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0, false, false, true));
        }
        
        // Spawn smoke and angry villager particles at start
        if (config.enablePanicParticles && mob.level() instanceof ServerLevel serverLevel) {
            // Both particle bursts are sent from the server at the mob's eye height.
            serverLevel.sendParticles(ParticleTypes.SMOKE, mob.getX(), mob.getY() + mob.getEyeHeight(), mob.getZ(), 5, 0.2, 0.2, 0.2, 0.05);
            serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER, mob.getX(), mob.getY() + mob.getEyeHeight() + 0.2, mob.getZ(), 1, 0.1, 0.1, 0.1, 0.0);
        }
        
        if (mob instanceof Bat bat) {
            if (bat.isResting()) {
                bat.setResting(false);
            }
        }
        
        if (targetVec != null) {
            moveMob(speed);
        }
    }

    @Override
    public void stop() {
        // The danger cache is kept, so the next canUse can reuse it.
        this.targetVec = null;
        this.mob.getNavigation().stop();
    }

    private void moveMob(double speed) {
        if (targetVec == null) return;
        
        if (mob instanceof Bat bat) {
            if (bat.isResting()) {
                bat.setResting(false);
            }
            Vec3 dir = targetVec.subtract(mob.position());
            // Bats are only steered while they are more than about 0.55 blocks from the target
            // (distance squared 0.3). The new velocity blends 40% of the old velocity with 60% of
            // a 0.35 × speed push.
            if (dir.lengthSqr() > 0.3) {
                Vec3 flyVelocity = dir.normalize().scale(0.35 * speed);
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.4).add(flyVelocity.scale(0.6)));
            }
        } else {
            mob.getNavigation().moveTo(targetVec.x, targetVec.y, targetVec.z, speed);
        }
    }

    @Override
    public void tick() {
        tickCounter++;
        ModConfig config = ModConfig.get();
        // Uses the same baby speed cap as start.
        double speed = mob.isBaby() ? Math.min(config.fleeSpeed, 1.0) : config.fleeSpeed;
        
        // Bats are steered directly every tick instead of using navigation
        if (mob instanceof Bat) {
            moveMob(speed);
        }

        // Lightweight dynamic re-pathing check every 6 ticks
        if (tickCounter % 6 == 0) {
            boolean isDualMob = config.isDualBehaviorMob(mob.getType());
            BlockPos currentPos = mob.blockPosition();
            int maxDangerRadius = (int) Math.ceil(config.getMaxDangerRadius(8.0));
            Player lightHoldingPlayer = findNearbyPlayerHoldingLight(isDualMob);
            ItemEntity droppedLightItem = findNearbyDroppedLightItem(isDualMob);

            BlockPos fireLavaPos = null;
            if (config.fleeFromFireAndLava) {
                // A fresh scan happens only when this 6-tick re-plan lands on the mob's staggered
                // 20-tick scan tick. Otherwise the cached block is used while the mob is within
                // its radius.
                boolean shouldScanThisTick = (mob.getId() + mob.tickCount) % 20 == 0;
                if (shouldScanThisTick) {
                    BlockPos freshDanger = findNearbyFireOrLava(currentPos, maxDangerRadius);
                    if (freshDanger != null) {
                        cachedDangerPos = freshDanger;
                        fireLavaPos = freshDanger;
                        double r = config.getBlockRadius(mob.level().getBlockState(freshDanger), 8.0);
                        cachedDangerRadiusSq = r * r;
                    }
                }
                
                if (fireLavaPos == null && cachedDangerPos != null && currentPos.distSqr(cachedDangerPos) <= cachedDangerRadiusSq) {
                    fireLavaPos = cachedDangerPos;
                }
            }

            int currentLight = 0;
            if (!isDualMob && config.enableTorchRepel) {
                currentLight = mob.level().getBrightness(LightLayer.BLOCK, currentPos);
            }

            Vec3 newSafePos = findVectorAwayEscapePos(currentPos, lightHoldingPlayer, droppedLightItem, fireLavaPos, currentLight);
            // If no escape point is found, the previous targetVec and path are kept.
            if (newSafePos != null) {
                this.targetVec = newSafePos;
                moveMob(speed);
            }
        }
    }

    /**
     * Picks one light source in priority order: held light first, then dropped item, then flee
     * block, then the brightest block. Pathfinder mobs first try one point away from that source
     * (range 10, height 4), then five closer tries (8, 3), then six random points (10, 4). Each
     * candidate is accepted only if it is dark enough, or in any case for dual mobs. Other mobs
     * get a point 10 blocks straight away from the source, raised by 1.5.
     */
    private Vec3 findVectorAwayEscapePos(BlockPos center, Player lightHoldingPlayer, ItemEntity droppedLightItem, BlockPos fireLavaPos, int currentLight) {
        ModConfig config = ModConfig.get();
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());
        Vec3 lightSourceVec = null;
        
        if (lightHoldingPlayer != null) {
            lightSourceVec = lightHoldingPlayer.position();
        } else if (droppedLightItem != null) {
            lightSourceVec = droppedLightItem.position();
        } else if (fireLavaPos != null) {
            lightSourceVec = Vec3.atBottomCenterOf(fireLavaPos);
        } else if (!isDualMob && config.enableTorchRepel) {
            // Block light scan only for pure fleeing mobs, with the radius capped at 16 blocks
            lightSourceVec = findBrightestBlockPosNearby(center, Math.min(config.searchRadius, 16));
        }

        Vec3 mobPos = mob.position();
        if (mob instanceof PathfinderMob pathfinderMob) {
            // A source within about 0.71 blocks (distance squared 0.5) gives no useful direction,
            // so only the random tries are used.
            if (lightSourceVec != null && lightSourceVec.distanceToSqr(mobPos) > 0.5) {
                Vec3 candidatePos = DefaultRandomPos.getPosAway(pathfinderMob, 10, 4, lightSourceVec);
                if (candidatePos != null) {
                    BlockPos checkPos = BlockPos.containing(candidatePos);
                    int lightAtCandidate = mob.level().getBrightness(LightLayer.BLOCK, checkPos);
                    // Accept the candidate only if it is dark enough; dual mobs accept any
                    if (isDualMob || lightAtCandidate <= config.fleeLightThreshold) {
                        return candidatePos;
                    }
                }

                for (int attempts = 0; attempts < 5; attempts++) {
                    Vec3 altCandidate = DefaultRandomPos.getPosAway(pathfinderMob, 8, 3, lightSourceVec);
                    if (altCandidate != null) {
                        BlockPos checkPos = BlockPos.containing(altCandidate);
                        int lightAtCandidate = mob.level().getBrightness(LightLayer.BLOCK, checkPos);
                        if (isDualMob || lightAtCandidate <= config.fleeLightThreshold) {
                            return altCandidate;
                        }
                    }
                }
            }
            
            // This also runs when there is no light source, or when every away-candidate was too
            // bright.
            for (int attempts = 0; attempts < 6; attempts++) {
                Vec3 randomCandidate = DefaultRandomPos.getPos(pathfinderMob, 10, 4);
                if (randomCandidate != null) {
                    BlockPos checkPos = BlockPos.containing(randomCandidate);
                    int lightAtCandidate = mob.level().getBrightness(LightLayer.BLOCK, checkPos);
                    if (isDualMob || lightAtCandidate <= config.fleeLightThreshold) {
                        return randomCandidate;
                    }
                }
            }
        } else {
            if (lightSourceVec != null) {
                Vec3 away = mobPos.subtract(lightSourceVec);
                // When the mob sits on the source, a random mostly horizontal direction is used,
                // so the code never normalizes a zero vector.
                if (away.lengthSqr() < 0.01) {
                    away = new Vec3(mob.getRandom().nextDouble() - 0.5, 0.2, mob.getRandom().nextDouble() - 0.5);
                }
                // Returns null for non-pathfinder mobs when there is no source.
                return mobPos.add(away.normalize().scale(10.0)).add(0.0, 1.5, 0.0);
            }
        }
        return null;
    }

    /**
     * Finds the brightest block-light spot above 0 on a grid with every second X and Z column and
     * three Y layers. With the cap of 16 that is 17 × 3 × 17 = 867 samples. Ties keep the first
     * spot found.
     */
    private Vec3 findBrightestBlockPosNearby(BlockPos center, int radius) {
        BlockPos maxPos = null;
        int maxLight = 0;
        for (int x = -radius; x <= radius; x += 2) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -radius; z <= radius; z += 2) {
                    BlockPos pos = center.offset(x, y, z);
                    if (mob.level().hasChunkAt(pos)) {
                        int light = mob.level().getBrightness(LightLayer.BLOCK, pos);
                        if (light > maxLight) {
                            maxLight = light;
                            maxPos = pos;
                        }
                    }
                }
            }
        }
        return maxPos != null ? Vec3.atBottomCenterOf(maxPos) : null;
    }

    private BlockPos findNearbyFireOrLava(BlockPos center, int radius) {
        // For small radii, skip the block search when there is no block light at the center.
        if (radius <= 14) {
            int blockLight = mob.level().getBrightness(LightLayer.BLOCK, center);
            if (blockLight == 0) {
                return null;
            }
        }

        ModConfig config = ModConfig.get();
        // Search around block center.
        for (int x = -radius; x <= radius; x += 2) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z += 2) {
                    BlockPos checkPos = center.offset(x, y, z);
                    if (!mob.level().hasChunkAt(checkPos)) continue;

                    BlockState state = mob.level().getBlockState(checkPos);
                    if (isDangerousBlock(state)) {
                        double configuredRadius = config.getBlockRadius(state, 8.0);
                        // A block counts only within its own configured radius, measured in 3D.
                        // With a scan radius of 12, a block whose radius is 4 and sits at distSqr
                        // 25 is skipped. The first match in scan order is returned, which is not
                        // always the nearest one.
                        if (center.distSqr(checkPos) <= configuredRadius * configuredRadius) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean isDangerousBlock(BlockState state) {
        return ModConfig.get().isFleeBlock(state);
    }

    private Player findNearbyPlayerHoldingLight(boolean isDualMob) {
        ModConfig config = ModConfig.get();
        double searchBox = 16.0;
        // Players outside the box inflated by 16 are never seen, whatever the item radius.
        List<Player> nearbyPlayers = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(searchBox));
        for (Player player : nearbyPlayers) {
            if (player.isAlive()) {
                ItemStack main = player.getMainHandItem();
                ItemStack off = player.getOffhandItem();
                // The main hand is checked before the offhand.
                ItemStack lightStack = isLightItem(main) ? main : (isLightItem(off) ? off : null);

                if (lightStack != null) {
                    // Dual mobs flee only from items that are also configured as flee items.
                    if (!isDualMob || isDangerousItem(lightStack.getItem())) {
                        double itemRadius = config.getItemRadius(lightStack.getItem(), config.fleeHeldLightRadius);
                        if (mob.distanceTo(player) <= itemRadius) {
                            return player;
                        }
                    }
                }
            }
        }
        return null;
    }

    private ItemEntity findNearbyDroppedLightItem(boolean isDualMob) {
        ModConfig config = ModConfig.get();
        double searchBox = 16.0;
        List<ItemEntity> droppedItems = mob.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(searchBox));
        for (ItemEntity itemEntity : droppedItems) {
            if (itemEntity.isAlive() && isLightItem(itemEntity.getItem())) {
                if (!isDualMob || isDangerousItem(itemEntity.getItem().getItem())) {
                    // The distance is compared with the item's own configured radius, falling back
                    // to the general dropped-item radius.
                    double itemRadius = config.getItemRadius(itemEntity.getItem().getItem(), config.fleeDroppedItemRadius);
                    if (mob.distanceTo(itemEntity) <= itemRadius) {
                        return itemEntity;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isDangerousItem(Item item) {
        return ModConfig.get().isFleeItem(item);
    }

    public static boolean isLightItem(ItemStack stack) {
        // Null and empty stacks are never light items.
        if (stack == null || stack.isEmpty()) return false;
        return ModConfig.get().isLightItem(stack.getItem());
    }
}
