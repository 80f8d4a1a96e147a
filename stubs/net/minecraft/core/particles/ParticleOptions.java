// Stand-in for Minecraft: ParticleOptions, a kind of particle to send.
package net.minecraft.core.particles;

/**
 * A class here; Minecraft's ParticleOptions is an interface.
 */
public class ParticleOptions {
    private final String name;

    public ParticleOptions(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
