// Stand-in for Minecraft: PathNavigation, which walks its mob straight toward a target on flat ground.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
    }

    /** Steps about 0.2 x speed blocks toward the target; done within half a block of it. */
    public void tick() {
        if (target == null) return;
        Vec3 toTarget = target.subtract(mob.position());
        double distance = Math.sqrt(toTarget.lengthSqr());
        if (distance <= 0.5) {
            target = null;
            return;
        }
        Vec3 next = mob.position().add(toTarget.normalize().scale(Math.min(0.2 * speed, distance)));
        mob.setPos(next.x, next.y, next.z);
    }
}
