// Stand-in for Minecraft: DefaultRandomPos, random walk targets at the mob's height (the world is flat).
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    /** A spot up to the horizontal range from the mob, in any direction. */
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource random = mob.getRandom();
        return offset(mob, random.nextDouble() * 2.0 * Math.PI, random.nextDouble() * horizontal);
    }

    /** A spot 3 blocks to the horizontal range from the mob, within 45 degrees of the way away from the point. */
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 away) {
        RandomSource random = mob.getRandom();
        double angle = Math.atan2(mob.getZ() - away.z, mob.getX() - away.x) + (random.nextDouble() - 0.5) * Math.PI / 2.0;
        return offset(mob, angle, 3.0 + random.nextDouble() * (horizontal - 3.0));
    }

    private static Vec3 offset(PathfinderMob mob, double angle, double distance) {
        return mob.position().add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
    }
}
