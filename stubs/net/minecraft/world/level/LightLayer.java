// Stand-in for Minecraft: LightLayer; only block light is read.
package net.minecraft.world.level;

public enum LightLayer {
    BLOCK
}
