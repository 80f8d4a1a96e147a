// Stand-in for Minecraft: BlockState, a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BlockState {
    private final Block block;
    /**
     * Only boolean properties, with no setValue; Minecraft states take any property type and
     * switch between states.
     */
    private final Map<BooleanProperty, Boolean> values;

    public BlockState(Block block, Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean hasProperty(BooleanProperty property) {
        return values.containsKey(property);
    }

    public Boolean getValue(BooleanProperty property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("No property " + property + " on this block");
        }
        return values.get(property);
    }

    public int getLightEmission() {
        return block.getLightEmission(this);
    }
}
