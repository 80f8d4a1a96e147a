// Stand-in for Minecraft: Bat, a flying mob moved by its deltaMovement; it may hang resting.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    private boolean resting;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public boolean isResting() {
        return resting;
    }

    public void setResting(boolean resting) {
        this.resting = resting;
    }
}
