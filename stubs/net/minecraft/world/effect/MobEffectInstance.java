// Stand-in for Minecraft: MobEffectInstance, an effect given to a mob (the stand-in keeps it for good).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    /**
     * Only the effect is kept; Minecraft also stores duration and amplifier.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
    }

    public MobEffect getEffect() {
        return effect;
    }
}
