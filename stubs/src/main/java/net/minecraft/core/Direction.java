// Stand-in for the game's Direction (net.minecraft.core): only what milarel and the host call.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.Nullable;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** The direction closest to the vector (largest dot product); the first one wins a tie. */
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here, since 0 beats negative infinity; the game starts from
        // Float.MIN_VALUE, so it returns NORTH for that case.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static @Nullable Direction getNearest(int x, int y, int z, @Nullable Direction fallback) {
        return x == 0 && y == 0 && z == 0 ? fallback : getApproximateNearest(x, y, z);
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
