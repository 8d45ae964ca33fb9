// Stand-in for the game's SimpleParticleType (net.minecraft.core.particles): a particle kind without data.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
