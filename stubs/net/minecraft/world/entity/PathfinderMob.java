// Stand-in for Minecraft: PathfinderMob, a mob that walks by navigation (zombie, creeper, spider, pig here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
