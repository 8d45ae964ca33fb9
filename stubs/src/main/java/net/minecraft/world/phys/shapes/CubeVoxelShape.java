// Stand-in for the game's CubeVoxelShape (net.minecraft.world.phys.shapes): a cell grid stretched over the block.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class CubeVoxelShape extends VoxelShape {
    public CubeVoxelShape(DiscreteVoxelShape shape) {
        super(boxes(shape));
    }

    /** Greedy merge: each box grows along x, then z, then y, over filled cells not yet taken. */
    private static List<AABB> boxes(DiscreteVoxelShape s) {
        int nx = s.xSize, ny = s.ySize, nz = s.zSize;
        boolean[] taken = new boolean[nx * ny * nz];
        List<AABB> out = new ArrayList<>();
        for (int y = 0; y < ny; y++)
            for (int z = 0; z < nz; z++)
                for (int x = 0; x < nx; x++) {
                    if (!free(s, taken, x, x + 1, y, y + 1, z, z + 1)) continue;
                    int x1 = x + 1;
                    while (x1 < nx && free(s, taken, x1, x1 + 1, y, y + 1, z, z + 1)) x1++;
                    int z1 = z + 1;
                    while (z1 < nz && free(s, taken, x, x1, y, y + 1, z1, z1 + 1)) z1++;
                    int y1 = y + 1;
                    while (y1 < ny && free(s, taken, x, x1, y1, y1 + 1, z, z1)) y1++;
                    for (int ty = y; ty < y1; ty++)
                        for (int tz = z; tz < z1; tz++)
                            for (int tx = x; tx < x1; tx++)
                                taken[(ty * nz + tz) * nx + tx] = true;
                    out.add(new AABB((double) x / nx, (double) y / ny, (double) z / nz,
                            (double) x1 / nx, (double) y1 / ny, (double) z1 / nz));
                }
        return out;
    }

    /** Whether every cell of the range (max exclusive) is filled and not yet taken. */
    private static boolean free(DiscreteVoxelShape s, boolean[] taken, int x0, int x1, int y0, int y1, int z0, int z1) {
        int nx = s.xSize, nz = s.zSize;
        for (int y = y0; y < y1; y++)
            for (int z = z0; z < z1; z++)
                for (int x = x0; x < x1; x++)
                    if (taken[(y * nz + z) * nx + x] || !s.isFull(x, y, z)) return false;
        return true;
    }
}
