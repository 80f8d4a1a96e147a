// Stand-in for Mojang's Brigadier: ArgumentType, which reads an argument from the rest of the input.
package com.mojang.brigadier.arguments;

/**
 * Parses a String here; Brigadier's parse reads from a StringReader.
 */
public interface ArgumentType<T> {
    /** Reads the value from the input that follows the command's words. */
    T parse(String input);
}
