// Stand-in for the game's ParticleOptions (net.minecraft.core.particles): a particle kind with its data.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
