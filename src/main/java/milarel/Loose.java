package milarel;

import java.util.function.Function;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

// Removes the voxels of a damaged block that no longer connect to any neighbouring block.
final class Loose {
    // lowest and highest x bit of each of the four rows in a word
    private static final long WEST = 0x0001_0001_0001_0001L;
    /**
     * In a word, x = 15 of each of the four rows sits at bits 15, 31, 47 and 63.
     */
    private static final long EAST = 0x8000_8000_8000_8000L;
    private static final int W = Mask.WORDS;

    private Loose() {}

    /**
     * Drops every voxel of the entry that is not connected, through the entry's own voxels, to a set voxel of an adjacent block.
     * <p>
     * {@code grow} starts with the voxels touching a set voxel across one of the six faces and is flooded through the entry's
     * voxels. Whatever it does not reach is cleared from the entry and returned as a chip; the result is null when nothing
     * falls or loose falling is switched off.
     */
    static Carver.@Nullable Chip drop(Carver.Entry e, Function<Direction, long[]> adjacent, long seed) {
        // When the option is off nothing is cleared, so floating voxels stay in place.
        if (!MilarelConfig.looseFalls) {
            return null;
        }

        // hard is the entry's own array, so the clearing below changes the entry itself.
        long[] hard = e.bits;
        long[] grow = new long[W];
        long[] n;

        // bottom layer against the top layer of the block below
        if ((n = adjacent.apply(Direction.DOWN)) != null) {
            for (int i = 0; i < 4; i++)
                grow[i] |= hard[i] & n[i + W - 4];
        }

        // top layer against the bottom layer of the block above
        if ((n = adjacent.apply(Direction.UP)) != null) {
            for (int i = W - 4; i < W; i++)
                grow[i] |= hard[i] & n[i - W + 4];
        }
        // z = 0 rows against the z = 15 rows of the block to the north
        if ((n = adjacent.apply(Direction.NORTH)) != null) {
            for (int y = 0; y < Mask.N; y++)
                grow[y * 4] |= hard[y * 4] & n[y * 4 + 3] >>> 48;
        }
        // z = 15 rows against the z = 0 rows of the block to the south
        if ((n = adjacent.apply(Direction.SOUTH)) != null) {
            for (int y = 0; y < Mask.N; y++)
                grow[y * 4 + 3] |= hard[y * 4 + 3] & n[y * 4] << 48;
        }
        // x = 0 against x = 15 of the west neighbour, and x = 15 against x = 0 of the east neighbour
        if ((n = adjacent.apply(Direction.WEST)) != null) {
            for (int i = 0; i < W; i++)
                grow[i] |= hard[i] & WEST & n[i] >>> (Mask.N - 1);
        }
        if ((n = adjacent.apply(Direction.EAST)) != null) {
            for (int i = 0; i < W; i++)
                grow[i] |= hard[i] & EAST & n[i] << (Mask.N - 1);
        }

        // flood through the block's own voxels until nothing changes, alternating the word order each pass
        boolean changed = true;
        // The number of passes is capped at W. Alternating the direction lets growth travel across
        // the whole array in both directions in few passes.
        for (int pass = 0; changed && pass < W; pass++) {
            changed = false;
            boolean up = (pass & 1) == 0;
            for (int i = 0; i < W; i++) {
                int j = up ? i : W - 1 - i;
                long own = hard[j];
                if (own == 0)
                    continue;   // nothing standing
                long before = grow[j];
                long run = before;
                // The top row of the previous word in the same layer, shifted down by 48, is row z
                // - 1 of this word's first row. Words j - 4 and j + 4 are the layers below and
                // above.
                if ((j & 3) != 0)
                    run |= grow[j - 1] >>> 48;
                if ((j & 3) != 3)
                    run |= grow[j + 1] << 48;
                if (j >= 4)
                    run |= grow[j - 4];
                if (j < W - 4)
                    run |= grow[j + 4];
                run &= own;
                long area = run;
                while (true) {
                    // Masking after the one-bit shifts stops x = 15 of one row from wrapping into
                    // x = 0 of the next. The shifts by N move between the four z rows inside the
                    // word.
                    long spread = (area | (area << 1) & ~WEST | (area >>> 1) & ~EAST | (area << Mask.N) | (area >>> Mask.N)) & own;
                    if (spread == area)
                        break;

                    area = spread;
                }
                if (area != before) {
                    grow[j] = area;
                    changed = true;
                }
            }
        }

        Carver.Chip lost = null;
        for (int i = 0; i < W; i++) {
            long g = hard[i] & ~grow[i];// still standing, but not connected to any neighbouring block
            if (g == 0)
                continue;
            if (lost == null)
                lost = new Carver.Chip(e.pos, e.original);
            hard[i] &= grow[i];
            for (; g != 0; g &= g - 1) {
                // v decodes as x = v & 15, z = (v >> 4) & 15 and y = v >> 8, following the Mask
                // bit layout. Adding v to the seed gives every lost voxel its own sample.
                int v = i * 64 + Long.numberOfTrailingZeros(g);
                lost.removed++;
                lost.sample(v & 15, v >> 8, (v >> 4) & 15, seed + v);
            }
        }
        return lost;
    }
}
