// Stand-in for Minecraft: Entity, a thing with a position and movement in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private final RandomSource random = new RandomSource(id);
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /**
     * Fixed at 1.6 for every type here, while Minecraft derives eye height from each entity type's
     * dimensions.
     */
    public float getEyeHeight() {
        return 1.6F;
    }

    /** A box 0.6 wide and 1.8 high standing on the position. */
    public AABB getBoundingBox() {
        return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.8, getZ() + 0.3);
    }

    /** Nothing dies in the stand-in. */
    public boolean isAlive() {
        return true;
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(position.distanceToSqr(other.position));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** One game tick: counts up and moves by deltaMovement. */
    public void tick() {
        tickCount++;
        // Adds deltaMovement with no collision or drag; Minecraft moves entities through
        // collision-checked movement instead.
        position = position.add(deltaMovement);
    }
}
