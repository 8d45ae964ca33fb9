// Stand-in for the game's FluidState (net.minecraft.world.level.material).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public float getExplosionResistance() { return type.getExplosionResistance(); }
}
