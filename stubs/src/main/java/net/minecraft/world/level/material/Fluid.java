// Stand-in for the game's Fluid (net.minecraft.world.level.material).
package net.minecraft.world.level.material;

public class Fluid {
    private final float explosionResistance;
    private final FluidState defaultState = new FluidState(this);

    /**
     * Resistance is fixed per instance here; game fluids override it.
     */
    Fluid(float explosionResistance) { this.explosionResistance = explosionResistance; }

    public FluidState defaultFluidState() { return defaultState; }
    protected float getExplosionResistance() { return explosionResistance; }
}
