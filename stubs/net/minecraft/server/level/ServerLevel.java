// Stand-in for Minecraft: ServerLevel, the server's level, which loads and ticks its entities.
package net.minecraft.server.level;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** Adds the entity and fires ServerEntityEvents.ENTITY_LOAD for it. */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** One game tick of every entity. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            entity.tick();
        }
    }

    /** Prints one console line for the burst. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        System.out.printf("  particles: %d %s at %s%n", count, particle, new Vec3(x, y, z));
        return count;
    }
}
