// Stand-in for Minecraft: Block, a kind of block with the light it gives.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class Block {
    private final int lightEmission;
    private final BlockState defaultState;

    public Block(int lightEmission) {
        this(lightEmission, Map.of());
    }

    protected Block(int lightEmission, Map<BooleanProperty, Boolean> defaultValues) {
        this.lightEmission = lightEmission;
        this.defaultState = new BlockState(this, defaultValues);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Gives one fixed level whatever the state; Minecraft sets light per block state.
     */
    public int getLightEmission(BlockState state) {
        return lightEmission;
    }
}
