// Stand-in for Minecraft: Blocks, the few blocks the stand-in has, with their light.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(0);
    public static final Block TORCH = new Block(14);
    public static final Block GLOWSTONE = new Block(15);
    public static final Block FIRE = new Block(15);
    public static final Block SOUL_FIRE = new Block(15);
    public static final Block LAVA = new Block(15);
    public static final Block CAMPFIRE = new CampfireBlock(15);
    public static final Block SOUL_CAMPFIRE = new CampfireBlock(15);
}
