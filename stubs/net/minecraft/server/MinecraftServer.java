// Stand-in for Minecraft: MinecraftServer, one overworld and the command dispatcher.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final Commands commands = new Commands();

    /** Fires CommandRegistrationCallback.EVENT once on the new dispatcher. */
    public MinecraftServer() {
        // Passes null registry access; Minecraft hands over a real CommandBuildContext.
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), null, Commands.CommandSelection.DEDICATED);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console, which prints the feedback. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, message -> System.out.println(message.getString()));
    }
}
