// Stand-in for the Fabric renderer's mesh (host part): a mesh that keeps every emitted quad in a list.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public final class QuadList implements MutableMesh {
    private final List<Quad> quads = new ArrayList<>();
    private final Quad emitter = new Quad();

    @Override public QuadEmitter emitter() { return emitter; }
    @Override public void forEach(Consumer<? super QuadView> action) { quads.forEach(action); }
    @Override public void clear() { quads.clear(); }
    public List<? extends QuadView> quads() { return quads; }

    private final class Quad implements QuadEmitter {
        final float[] pos = new float[12], uv = new float[8];
        final int[] color = {-1, -1, -1, -1};
        int tint = -1;
        @Nullable Direction cull, nominal;

        @Override public float x(int i) { return pos[i * 3]; }
        @Override public float y(int i) { return pos[i * 3 + 1]; }
        @Override public float z(int i) { return pos[i * 3 + 2]; }
        @Override public float u(int i) { return uv[i * 2]; }
        @Override public float v(int i) { return uv[i * 2 + 1]; }
        @Override public int color(int i) { return color[i]; }
        @Override public int tintIndex() { return tint; }
        @Override public @Nullable Direction nominalFace() { return nominal; }
        @Override public @Nullable Direction cullFace() { return cull; }

        /** The axis direction nearest the face normal (p2 - p0) x (p3 - p1). */
        @Override
        public Direction lightFace() {
            float ax = x(2) - x(0), ay = y(2) - y(0), az = z(2) - z(0), bx = x(3) - x(1), by = y(3) - y(1), bz = z(3) - z(1);
            float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
            if (Math.abs(nx) >= Math.abs(ny) && Math.abs(nx) >= Math.abs(nz)) return nx < 0 ? Direction.WEST : Direction.EAST;
            if (Math.abs(ny) >= Math.abs(nz)) return ny < 0 ? Direction.DOWN : Direction.UP;
            return nz < 0 ? Direction.NORTH : Direction.SOUTH;
        }

        @Override
        public QuadEmitter copyFrom(QuadView q) {
            // Copies only positions, UVs, colours, tint index and the two faces, unlike Fabric's
            // copyFrom, which also carries over normals, material and tag.
            for (int i = 0; i < 4; i++) pos(i, q.x(i), q.y(i), q.z(i)).uv(i, q.u(i), q.v(i)).color(i, q.color(i));
            tint = q.tintIndex();
            cull = q.cullFace();
            nominal = q.nominalFace();
            return this;
        }

        @Override
        public QuadEmitter pos(int i, float x, float y, float z) {
            pos[i * 3] = x;
            pos[i * 3 + 1] = y;
            pos[i * 3 + 2] = z;
            return this;
        }

        @Override
        public QuadEmitter uv(int i, float u, float v) {
            uv[i * 2] = u;
            uv[i * 2 + 1] = v;
            return this;
        }

        @Override public QuadEmitter color(int i, int c) { color[i] = c; return this; }
        @Override public QuadEmitter tintIndex(int t) { tint = t; return this; }
        /**
         * Leaves the nominal face as it was, unlike Fabric's emitter, where setting the cull face
         * also sets the nominal face to the same value.
         */
        @Override public QuadEmitter cullFace(@Nullable Direction face) { cull = face; return this; }
        @Override public QuadEmitter nominalFace(@Nullable Direction face) { nominal = face; return this; }

        @Override
        public QuadEmitter emit() {
            quads.add((Quad) new Quad().copyFrom(this));
            Arrays.fill(pos, 0);
            Arrays.fill(uv, 0);
            Arrays.fill(color, -1);
            tint = -1;
            cull = nominal = null;
            return this;
        }
    }
}
