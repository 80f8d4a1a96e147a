// Stand-in for Minecraft: InteractionHand, a player's main or off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
