// Stand-in for the game's Fluids (net.minecraft.world.level.material).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0.0f);
    public static final Fluid WATER = new Fluid(100.0f);

    private Fluids() {}
}
