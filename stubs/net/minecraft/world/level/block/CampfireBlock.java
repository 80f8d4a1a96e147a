// Stand-in for Minecraft: CampfireBlock, which gives light only while LIT (lit by default).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = new BooleanProperty("lit");

    public CampfireBlock(int lightEmission) {
        super(lightEmission, Map.of(LIT, true));
    }

    @Override
    public int getLightEmission(BlockState state) {
        return state.getValue(LIT) ? super.getLightEmission(state) : 0;
    }
}
