// Stand-in for Minecraft: Mob, a living entity run by its goals and navigation each tick.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean baby;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isBaby() {
        return baby;
    }

    /**
     * Any mob keeps the flag here; Minecraft's Mob ignores it unless a subclass like Zombie
     * overrides.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public void tick() {
        super.tick();
        goalSelector.tick();
        navigation.tick();
    }
}
