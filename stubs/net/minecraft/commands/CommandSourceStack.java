// Stand-in for Minecraft: CommandSourceStack, who runs a command and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** A source with the given operator level: 4 for the console, 0 for a player who is no operator. */
    public CommandSourceStack(MinecraftServer server, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // Ignores broadcastToOps; Minecraft also tells other operators when it is true.
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
