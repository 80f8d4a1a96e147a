// Stand-in for Minecraft: BooleanProperty, a true/false value of a block state.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty {
    private final String name;

    public BooleanProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
