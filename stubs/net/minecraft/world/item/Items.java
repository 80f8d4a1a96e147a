// Stand-in for Minecraft: Items, the few items the stand-in has.
package net.minecraft.world.item;

public final class Items {
    public static final Item TORCH = new Item();
    public static final Item GLOWSTONE = new Item();
    public static final Item CAMPFIRE = new Item();
    public static final Item LAVA_BUCKET = new Item();
}
