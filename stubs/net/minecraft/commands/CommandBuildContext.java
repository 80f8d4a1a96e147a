// Stand-in for Minecraft: CommandBuildContext, the registry access handed to command registration (unused here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
