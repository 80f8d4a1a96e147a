// Stand-in for Minecraft: Level, a flat world of placed blocks and entities, lit only by its blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private int skyDarken;

    public boolean isClientSide() {
        return false;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** Block light: the largest emission less the Manhattan distance over the placed blocks, at least 0. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> placed : blocks.entrySet()) {
            BlockPos p = placed.getKey();
            int distance = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            // The layer argument is ignored and nothing blocks light here; Minecraft spreads block
            // light around opaque blocks.
            light = Math.max(light, placed.getValue().getLightEmission() - distance);
        }
        return light;
    }

    public boolean hasChunkAt(BlockPos pos) {
        // Always true here, while Minecraft gives false for chunks that are not loaded.
        return true;
    }

    /** 0 by day, 11 at night. */
    public int getSkyDarken() {
        return skyDarken;
    }

    public void setSkyDarken(int skyDarken) {
        this.skyDarken = skyDarken;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.intersects(entity.getBoundingBox())) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
