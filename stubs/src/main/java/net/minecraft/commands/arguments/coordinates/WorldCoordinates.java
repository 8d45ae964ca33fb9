// Stand-in for the game's WorldCoordinates: "x y z", each absolute or ~ / ~n relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(double x, double y, double z, boolean relX, boolean relY, boolean relZ) {
    Vec3 getPosition(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return new Vec3(relX ? at.x + x : x, relY ? at.y + y : y, relZ ? at.z + z : z);
    }

    // ints: absolute values must be whole (block positions).
    static WorldCoordinates parse(StringReader reader, boolean ints) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead()) throw reader.error(ints ? "Expected a block position" : "Expected a coordinate");
            // Only ~ marks a relative coordinate here; the game also parses ^ local coordinates,
            // which fail to parse in this stub.
            rel[i] = reader.peek() == '~';
            if (rel[i]) {
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
            } else {
                v[i] = ints ? reader.readInt() : reader.readDouble();
            }
        }
        return new WorldCoordinates(v[0], v[1], v[2], rel[0], rel[1], rel[2]);
    }
}
