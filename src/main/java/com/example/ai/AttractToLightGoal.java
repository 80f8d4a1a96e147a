/*
 * Moves a configured attract-type or dual-behavior mob toward the brightest nearby block-light
 * spot, skipping spots next to configured flee blocks. canUse applies the gates (server side only,
 * the staggered scan tick, no live attack target, the spider night rule, the mob's own light
 * level) and then runs a grid search, storing the result in targetPos. start and tick then move
 * the mob there: bats get their velocity set directly every tick, and other mobs are sent there
 * once through navigation. stop clears targetPos, and canContinueToUse ends the goal by light
 * level for bats and by navigation state for other mobs.
 */
package com.example.ai;

import com.example.config.ModConfig;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AttractToLightGoal extends Goal {
    protected final Mob mob;
    protected BlockPos targetPos;
    private int lastSearchTick = -100;

    public AttractToLightGoal(Mob mob) {
        this.mob = mob;
        // The MOVE flag keeps this goal from running at the same time as other goals that also
        // claim movement.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.level().isClientSide()) return false;

        // Without a current target, only search on this mob's staggered scan tick.
        boolean shouldScanThisTick = (mob.getId() + mob.tickCount) % 20 == 0;
        // With a target already held, this gate is skipped, so the search below runs on every
        // call. Example of a scan tick: id 7 at tickCount 13 gives 20 % 20 == 0.
        if (!shouldScanThisTick && targetPos == null) return false;

        // A mob that is chasing a live target is left to that behaviour.
        if (mob.getTarget() != null && mob.getTarget().isAlive()) return false;

        ModConfig config = ModConfig.get();
        boolean isAttractMob = config.isAttractMob(mob.getType());
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());

        if (!isAttractMob && !isDualMob) return false;

        // Spider nighttime check
        if (config.spiderNightOnly && isSpider(mob) && !isNightTime()) {
            return false;
        }

        BlockPos mobPos = mob.blockPosition();
        int currentLight = mob.level().getBrightness(LightLayer.BLOCK, mobPos);

        // Pure attract mobs only look for light while their own spot is dimmer than max(12,
        // threshold). With a threshold of 8 they stop at 12 or more; with 14 they stop at 14. Dual
        // mobs skip this check.
        if (!isDualMob && currentLight >= Math.max(12, config.attractLightThreshold)) {
            return false;
        }

        int searchRadius = config.searchRadius;
        if (isDualMob) {
            double torchRadius = config.getBlockRadius(Blocks.TORCH.defaultBlockState(), 8.0);
            // Dual mobs search within the configured torch radius, which defaults to 8. For
            // example, 7.6 rounds to 8, and 2.0 is raised to the floor of 4.
            searchRadius = (int) Math.max(4, Math.round(torchRadius));
        }

        // Null means no loaded, non-dangerous spot is both brighter than the mob's own spot and at
        // or above the threshold.
        BlockPos bestLightPos = findBrightestBlockNearby(mobPos, searchRadius, config.attractLightThreshold);
        if (bestLightPos == null) {
            return false;
        }

        this.targetPos = bestLightPos;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (targetPos == null) return false;

        ModConfig config = ModConfig.get();
        boolean isAttractMob = config.isAttractMob(mob.getType());
        boolean isDualMob = config.isDualBehaviorMob(mob.getType());

        if (!isAttractMob && !isDualMob) return false;

        if (mob instanceof Bat) {
            // Bypass pathfinding: Bats continue flying to target if target is still valid lighting block
            return mob.level().getBrightness(LightLayer.BLOCK, targetPos) >= config.attractLightThreshold;
        }

        // Non-bat mobs give up once navigation has finished or found no path.
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        if (targetPos != null) {
            if (mob instanceof Bat bat) {
                if (bat.isResting()) {
                    bat.setResting(false);
                }
            }

            double speed = ModConfig.get().attractSpeed;
            if (mob instanceof Bat) {
                guideBatFlight(speed);
            } else {
                // X and Z are offset by 0.5 so the path aims at the centre of the block.
                mob.getNavigation().moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, speed);
            }
        }
    }

    @Override
    public void tick() {
        if (targetPos == null) return;

        double speed = ModConfig.get().attractSpeed;
        if (mob instanceof Bat bat) {
            if (bat.isResting()) {
                bat.setResting(false);
            }
            // Bats are steered again every tick because their movement here never goes through
            // navigation.
            guideBatFlight(speed);
        }
    }

    private void guideBatFlight(double speed) {
        Vec3 targetCenter = Vec3.atCenterOf(targetPos);
        Vec3 toLight = targetCenter.subtract(mob.position());
        double distSq = toLight.lengthSqr();

        // Beyond about 1.41 blocks (distance squared 2), half of the old velocity is blended with
        // half of a 0.3 × speed push toward the light. At speed 1.0 that adds 0.15 per tick.
        if (distSq > 2.0) {
            Vec3 flyVelocity = toLight.normalize().scale(0.3 * speed);
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5).add(flyVelocity.scale(0.5)));
        } else {
            // Orbit variation
            Vec3 orbit = new Vec3(-toLight.z, 0.1 * (mob.getRandom().nextDouble() - 0.5), toLight.x).normalize().scale(0.18 * speed);
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5).add(orbit));
        }
    }

    @Override
    public void stop() {
        // Clearing the target makes the next canUse wait for the mob's scan tick again.
        this.targetPos = null;
        this.mob.getNavigation().stop();
    }

    private boolean isSpider(Mob mob) {
        if (mob == null) return false;
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        // Any namespace whose path is spider or cave_spider counts.
        return key != null && (key.getPath().equals("spider") || key.getPath().equals("cave_spider"));
    }

    private boolean isNightTime() {
        // A sky darkening of 4 or more is treated as night.
        return mob.level().getSkyDarken() >= 4;
    }

    /**
     * Checks the 3×3×3 cube around pos, pos included, which is 27 block lookups.
     */
    private boolean isDangerNear(BlockPos pos) {
        // Avoid positions adjacent to configured flee blocks
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockState state = mob.level().getBlockState(pos.offset(x, y, z));
                    if (FleeFromLightGoal.isDangerousBlock(state)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Samples every second column on X and Z and five layers on Y. With radius 8 that is 9 × 5 × 9
     * = 405 positions. Because the comparison is strict, ties keep the first spot found. Unloaded
     * chunks are skipped.
     */
    private BlockPos findBrightestBlockNearby(BlockPos center, int radius, int threshold) {
        BlockPos bestPos = null;
        // Start with the mob's current local light so it doesn't jump to an equally bright or darker spot.
        int maxLight = mob.level().getBrightness(LightLayer.BLOCK, center);

        // Search surroundings
        for (int x = -radius; x <= radius; x += 2) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z += 2) {
                    BlockPos checkPos = center.offset(x, y, z);
                    if (!mob.level().hasChunkAt(checkPos)) continue;

                    int lightLevel = mob.level().getBrightness(LightLayer.BLOCK, checkPos);
                    if (lightLevel > maxLight && lightLevel >= threshold) {
                        // Check danger proximity
                        if (!isDangerNear(checkPos)) {
                            maxLight = lightLevel;
                            bestPos = checkPos;
                        }
                    }
                }
            }
        }

        return bestPos;
    }
}
