// Stand-in for Minecraft: EntityType, a kind of entity; its id is in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Zombie, creeper, spider and pig are PathfinderMob here, not their own Minecraft classes.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<PathfinderMob> ZOMBIE = new EntityType<>();
    public static final EntityType<PathfinderMob> CREEPER = new EntityType<>();
    public static final EntityType<PathfinderMob> SPIDER = new EntityType<>();
    public static final EntityType<Bat> BAT = new EntityType<>();
    public static final EntityType<PathfinderMob> PIG = new EntityType<>();
    public static final EntityType<Player> PLAYER = new EntityType<>();
    public static final EntityType<ItemEntity> ITEM = new EntityType<>();
}
