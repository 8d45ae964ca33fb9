package milarel;

import java.util.Arrays;

import net.minecraft.core.Direction;

/**
 * A 16x16x16 occupancy bitmap, bit {@code x | z << 4 | y << 8}, 0.0625 of a block per voxel.
 */
public final class Mask {
    /**
     * With 16 voxels per edge, 64 words of 64 bits hold exactly 4096 voxels, and each word holds
     * four x rows of one y layer.
     */
    public static final int N = 16;
    public static final int WORDS = 64;
    public static final int VOXELS = N * N * N;
    public static final float VOX = 1.0F / N;

    private Mask() {}

    public static long[] full() {
        long[] b = new long[WORDS];
        Arrays.fill(b, -1L);
        return b;
    }

    public static int idx(int x, int y, int z) {
        // Bit 0x123 is x = 3, z = 2, y = 1, which falls in word 4 at bit 35.
        return x | z << 4 | y << 8;
    }

    public static boolean get(long[] b, int x, int y, int z) {
        int i = idx(x, y, z);
        return ((b[i >> 6] >>> (i & 63)) & 1L) != 0;
    }

    public static boolean get(long[] b, int i) {
        return ((b[i >> 6] >>> (i & 63)) & 1L) != 0;
    }

    public static void clear(long[] b, int i) {
        b[i >> 6] &= ~(1L << (i & 63));
    }

    public static void set(long[] b, int i) {
        b[i >> 6] |= 1L << (i & 63);
    }

    public static int count(long[] b) {
        int n = 0;
        for (long w : b)
            n += Long.bitCount(w);
        return n;
    }

    public static boolean isEmpty(long[] b) {
        for (long w : b)
            if (w != 0)
                return false;
        return true;
    }

    public static boolean isFull(long[] b) {
        for (long w : b)
            if (w != -1L)
                return false;
        return true;
    }

    /** 16 x bits of one y,z row, x in bit x. Its one 16-bit group of one word, rows come in groups of four. */
    public static int row(long[] b, int y, int z) {
        int v = y << 4 | z;
        // The row index is v = y * 16 + z, and four rows fit in a word. For y = 1 and z = 5, v is
        // 21, so the row is in word 5 at shift 16.
        return (int) (b[v >> 2] >>> ((v & 3) << 4)) & 0xFFFF;
    }

    /** Whether every voxel on the given face of the block is set. */
    public static boolean faceFull(long[] b, Direction dir) {
        switch (dir) {
            // A whole y layer is exactly four words, so the top and bottom faces are checked one
            // word at a time.
            case DOWN:  return b[0] == -1L && b[1] == -1L && b[2] == -1L && b[3] == -1L;
            case UP:  return b[WORDS - 4] == -1L && b[WORDS - 3] == -1L && b[WORDS - 2] == -1L && b[WORDS - 1] == -1L;
            case NORTH:
                for (int y = 0; y < N; y++) if (row(b, y, 0) != 0xFFFF) return false;
                return true;
            case SOUTH:
                for (int y = 0; y < N; y++) if (row(b, y, N - 1) != 0xFFFF) return false;
                return true;
            case WEST:
                for (long w : b) if ((w & 0x0001_0001_0001_0001L) != 0x0001_0001_0001_0001L) return false;
                return true;
            case EAST:
                for (long w : b) if ((w & 0x8000_8000_8000_8000L) != 0x8000_8000_8000_8000L) return false;
                return true;
        }
        // This return can only be reached if Direction gains a value the switch does not list.
        return false;
    }

    /** Bit per face, ordinal indexed, set when every voxel on that face is set. */
    public static int fullFaces(long[] b) {
        int faces = 0;
        for (Direction dir : Direction.values())
            if (faceFull(b, dir))
                faces |= 1 << dir.ordinal();
        return faces;
    }

    /** min then max, each xyz, so {minX,minY,minZ,maxX,maxY,maxZ}, max exclusive; all zero when empty. */
    public static int[] bounds(long[] b) {
        // Minimums start at N and maximums at 0, so the first row that is not empty sets them all.
        int minX = N, minY = N, minZ = N, maxX = 0, maxY = 0, maxZ = 0;
        for (int y = 0; y < N; y++)
            for (int z = 0; z < N; z++) {
                int r = row(b, y, z);
                if (r == 0)
                    continue;
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y + 1);
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z + 1);
                minX = Math.min(minX, Integer.numberOfTrailingZeros(r));
                // This is the index of the highest set bit plus one. A row with only x = 15 set
                // gives 32 - 16 = 16.
                maxX = Math.max(maxX, 32 - Integer.numberOfLeadingZeros(r));
            }
        // maxX stays 0 only when every row is empty, since any set bit makes it at least 1.
        if (maxX == 0)
            return new int[6];  // empty
        return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

}
