// Stand-in for Minecraft: RandomSource, a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft's RandomSource is an interface, not a Random subclass.
 */
public class RandomSource extends Random {
    public RandomSource(long seed) {
        super(seed);
    }
}
