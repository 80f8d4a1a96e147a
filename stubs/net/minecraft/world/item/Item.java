// Stand-in for Minecraft: Item, a kind of item; its id is in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
