// Stand-in for Minecraft: GoalSelector, which starts, stops and ticks a mob's goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        availableGoals.removeIf(wrapped -> {
            if (wrapped.getGoal() != goal) return false;
            if (wrapped.isRunning()) wrapped.stop();
            return true;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    /**
     * Stops running goals that can't continue; starts each usable goal whose flags are free or held only
     * by goals with a higher priority number (which stop); then ticks the running goals.
     */
    public void tick() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() && !wrapped.getGoal().canContinueToUse()) {
                wrapped.stop();
            }
        }
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning()) continue;
            List<WrappedGoal> holders = new ArrayList<>();
            boolean free = true;
            for (WrappedGoal other : availableGoals) {
                if (other.isRunning() && !Collections.disjoint(other.getGoal().getFlags(), wrapped.getGoal().getFlags())) {
                    holders.add(other);
                    free &= other.getPriority() > wrapped.getPriority();
                }
            }
            if (free && wrapped.getGoal().canUse()) {
                holders.forEach(WrappedGoal::stop);
                wrapped.start();
            }
        }
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning()) {
                wrapped.getGoal().tick();
            }
        }
    }
}
