// Stand-in for Minecraft: BuiltInRegistries, with the few entity types, items and blocks the stand-in has.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // Only these ids resolve here, unlike the game, whose built-in registries hold every
        // vanilla entity type, item and block.
        ENTITY_TYPE.register("zombie", EntityType.ZOMBIE);
        ENTITY_TYPE.register("creeper", EntityType.CREEPER);
        ENTITY_TYPE.register("spider", EntityType.SPIDER);
        ENTITY_TYPE.register("bat", EntityType.BAT);
        ENTITY_TYPE.register("pig", EntityType.PIG);
        ENTITY_TYPE.register("player", EntityType.PLAYER);
        ENTITY_TYPE.register("item", EntityType.ITEM);

        ITEM.register("torch", Items.TORCH);
        ITEM.register("glowstone", Items.GLOWSTONE);
        ITEM.register("campfire", Items.CAMPFIRE);
        ITEM.register("lava_bucket", Items.LAVA_BUCKET);

        BLOCK.register("air", Blocks.AIR);
        BLOCK.register("torch", Blocks.TORCH);
        BLOCK.register("glowstone", Blocks.GLOWSTONE);
        BLOCK.register("fire", Blocks.FIRE);
        BLOCK.register("soul_fire", Blocks.SOUL_FIRE);
        BLOCK.register("lava", Blocks.LAVA);
        BLOCK.register("campfire", Blocks.CAMPFIRE);
        BLOCK.register("soul_campfire", Blocks.SOUL_CAMPFIRE);
    }
}
