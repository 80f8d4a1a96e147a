// Stand-in for Minecraft: MobEffects, the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect SPEED = new MobEffect();
}
