package milarel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import milarel.Carver;
import milarel.FragmentBlock;
import milarel.FragmentBlockEntity;
import milarel.MilarelConfig;
import milarel.Mask;
import milarel.net.ChipsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side break debris: small tumbling cubes textured with a crop of the broken block's interior sprite,
 * thrown from the broken cells and simulated locally. Each piece has its own size, tint, tumble and light,
 * which is refreshed periodically while it flies and rests.
 */
final class Debris {
    /**
     * One debris piece. Position and orientation are kept for the current tick and the previous
     * one (px/py/pz, pq) so rendering can blend between them. w is the tumble rate in rad/s. rest
     * is the flat orientation a grounded piece turns toward.
     */
    static final class Piece {
        double x, y, z, px, py, pz, vx, vy, vz;
        final Quaternionf q = new Quaternionf(), pq = new Quaternionf(), rest = new Quaternionf();
        final Vector3f w = new Vector3f();
        float hx, hy, hz; // half-extents
        float age, life;
        boolean asleep, grounded;
        int light = 15728880;
        float u0, v0, u1, v1; // sprite crop (particle-material sprite)
        int tint = -1;
    }

    /**
     * Pieces are appended in spawn order and trimmed from the front, so index 0 is always the
     * oldest. Only add() and tick() change it, and its size never exceeds MAX.
     */
    static final List<Piece> LIVE = new ArrayList<>();
    static final int MAX = 6000;
    // Chip gravity, blocks/s².
    private static final float GRAVITY = 16;
    /**
     * Shared scratch position for add, lightAt and solid. Each of these calls overwrites it, so
     * never hold it across one of them.
     */
    private static final BlockPos.MutableBlockPos MP = new BlockPos.MutableBlockPos();
    private static long ticks;
    /**
     * Any level change, including to null, drops all pieces so none carry over between worlds.
     */
    private static ClientLevel lastLevel;

    private Debris() {}

    static void clear() {
        LIVE.clear();
    }

    private static float rnd() {
        return (float) Math.random();
    }

    static void add(ChipsPayload payload) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        if (level == null) {
            return;
        }
        // Blast chips come from an explosion and fall chips from loose pieces. Any other kind is the
        // plain break path.
        boolean blast = payload.kind() == ChipsPayload.BLAST, fall = payload.kind() == ChipsPayload.FALL;
        int cells = payload.pos().length;
        // Configured debris multiplier; larger values give more pieces per removed volume.
        float debris = MilarelConfig.debris;
        if (debris <= 0) { // off
            return;
        }
        // Removed volume per piece. With debris = 1, a plain break removing 110 voxels gets 110 /
        // 22 = 5 pieces. A blast over 200 cells uses 240 per piece.
        float density = (blast ? (cells > 300 ? 500 : cells > 120 ? 240 : 120) : 22) / debris;
        float mx = payload.dx(), my = payload.dy(), mz = payload.dz();
        float mag = Mth.sqrt(mx * mx + my * my + mz * mz);
        // Each cell has at most Carver.SAMPLES sample slots, which bounds this burst. The bound never
        // exceeds MAX, so the trim below can never remove more than the list holds.
        int budget = Math.min(MAX, cells * Carver.SAMPLES);
        // Drop the oldest pieces to make room for this burst before appending.
        if (LIVE.size() + budget > MAX) {
            // Example: 5800 live pieces and a budget of 400 removes the 200 oldest.
            LIVE.subList(0, Math.min(LIVE.size(), LIVE.size() + budget - MAX)).clear();
        }
        for (int k = 0; k < cells; k++) {
            BlockState s = Block.stateById(payload.state()[k]);
            if (s.isAir()) {
                continue;
            }
            s = Interior.of(s); // never show the source block's surface on a chip (see Interior)
            TextureAtlasSprite sprite = client.getModelManager().getBlockStateModelSet().get(s).particleMaterial().sprite();
            int tint = -1;
            BlockTintSource ts = client.getBlockColors().getTintSource(s, 0);
            long sp = payload.pos()[k];
            int ix = BlockPos.getX(sp), iy = BlockPos.getY(sp), iz = BlockPos.getZ(sp);
            if (ts != null) {
                int col = ts.colorInWorld(s, level, MP.set(ix, iy, iz));
                if (col != -1) {
                    tint = col;
                }
            }
            // Piece count scales with removed volume, capped by the sampled positions.
            int count = Math.min(payload.sampleCount()[k], Math.max(1, Math.round(payload.removed()[k] / density)));
            // Blast pieces grow with the removed volume, from 1.3 up to 2.8 at 4096 voxels (a full
            // 16³ cell).
            float baseSize = blast ? 1.3f + 1.5f * Math.min(1f, payload.removed()[k] / 4096f) : fall ? 1.2f : 1f;
            for (int p = 0; p < count; p++) {
                // The per-cell counts can still overrun, so the whole burst stops at the cap.
                if (LIVE.size() >= MAX) {
                    return;
                }
                // Samples are stored three coordinates per slot, ten slots per cell. Coordinates
                // are in 1/16 block, and +0.5 centres the piece in its voxel, so sample 7 gives
                // 7.5 / 16 = 0.46875.
                int b = (k * Carver.SAMPLES + p) * 3;
                Piece d = new Piece();
                d.x = d.px = ix + (payload.samples()[b] + 0.5) * Mask.VOX;
                d.y = d.py = iy + (payload.samples()[b + 1] + 0.5) * Mask.VOX;
                d.z = d.pz = iz + (payload.samples()[b + 2] + 0.5) * Mask.VOX;
                // Slightly uneven half-extents (~1-3px) so pieces aren't uniform cubes; blast pieces are larger.
                d.hx = Mask.VOX * (0.45f + 0.9f * rnd()) * baseSize;
                d.hy = Mask.VOX * (0.4f + 0.7f * rnd()) * baseSize;
                d.hz = Mask.VOX * (0.45f + 0.9f * rnd()) * baseSize;
                // Throw direction: a fall scatters gently, a known pull direction throws against it with
                // jitter and an upward bias, otherwise pieces fly away from the origin point.
                float u = rnd() * 2f - 1f, v = rnd() * 2f - 1f, w = rnd() * 2f - 1f;
                // Each piece gets 25–100 % of the payload speed.
                float speed = payload.speed() * (0.25f + 0.75f * rnd());
                if (fall) {
                    d.vx = u * 0.4;
                    d.vy = v * 0.3;
                    d.vz = w * 0.4;
                } else if (mag > 1e-4f) {
                    float dx = -mx / mag * 0.7f + u * 0.75f, dy = -my / mag * 0.7f + v * 0.75f + 0.35f, dz = -mz / mag * 0.7f + w * 0.75f;
                    float ln = Math.max(0.001f, Mth.sqrt(dx * dx + dy * dy + dz * dz));
                    d.vx = dx / ln * speed;
                    d.vy = dy / ln * speed;
                    d.vz = dz / ln * speed;
                } else {
                    // No known direction: straight away from the origin point, with an upward bias.
                    double dx = d.x - payload.x(), dy = d.y - payload.y(), dz = d.z - payload.z();
                    // The +0.4 keeps a horizontal term even directly above the origin, so those
                    // pieces still get lift instead of a zero vector.
                    double hh = Math.sqrt(dx * dx + dz * dz) + 0.4;
                    double yy = Math.abs(dy) * 0.5 + hh * 0.55;
                    double l = Math.max(0.001, Math.sqrt(dx * dx + yy * yy + dz * dz));
                    d.vx = dx / l * speed + u * speed * 0.2;
                    d.vy = yy / l * speed + Math.abs(v) * speed * 0.3;
                    d.vz = dz / l * speed + w * speed * 0.2;
                }
                // Tumble of up to ±7 rad/s on each axis.
                d.w.set(rnd() - 0.5f, rnd() - 0.5f, rnd() - 0.5f).mul(14);
                d.q.rotateXYZ(rnd() * 6.28f, rnd() * 6.28f, rnd() * 6.28f);
                d.pq.set(d.q);
                // Lifetime of 7–12 s. age advances 0.05 per tick.
                d.life = 7f + rnd() * 5f;
                // The crop covers 20–35 % of the sprite per axis. The offset keeps it inside the
                // sprite.
                float su = 0.2f + rnd() * 0.15f;
                float ou = rnd() * (1 - su), ov = rnd() * (1 - su);
                d.u0 = sprite.getU(ou);
                d.u1 = sprite.getU(ou + su);
                d.v0 = sprite.getV(ov);
                d.v1 = sprite.getV(ov + su);
                d.tint = tint;
                d.light = lightAt(level, d.x, d.y, d.z);
                LIVE.add(d);
            }
        }
    }

    private static int lightAt(ClientLevel l, double x, double y, double z) {
        // The +0.1 moves a centre just below a cell boundary into the cell above.
        MP.set(Mth.floor(x), Mth.floor(y + 0.1), Mth.floor(z));
        if (l.isOutsideBuildHeight(MP)) {
            return 15728640;
        }
        if (!l.getBlockState(MP).isSolidRender()) {
            return LightCoordsUtil.getLightCoords(l, MP);
        }
        // Inside solid: borrow the best neighbour light instead.
        int bl = 0, sk = 0;
        int bx = MP.getX(), by = MP.getY(), bz = MP.getZ();
        for (Direction d : Direction.values()) {
            MP.set(bx + d.getStepX(), by + d.getStepY(), bz + d.getStepZ());
            bl = Math.max(bl, l.getBrightness(LightLayer.BLOCK, MP));
            sk = Math.max(sk, l.getBrightness(LightLayer.SKY, MP));
        }
        return LightCoordsUtil.pack(bl, sk);
    }

    /**
     * Whether the point lies inside something solid, honouring fragment voxel masks and collision boxes.
     */
    static boolean solid(ClientLevel l, double x, double y, double z) {
        MP.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        BlockState s = l.getBlockState(MP);
        if (s.isAir()) {
            return false;
        }
        if (s.getBlock() instanceof FragmentBlock) {
            FragmentBlockEntity fe = FragmentBlock.entity(l, MP);
            // A fragment block without its entity counts as fully solid.
            if (fe == null) {
                return true;
            }
            // The clamp keeps edge points, such as x exactly at the next block, on a valid voxel
            // index (0–15).
            int lx = Math.clamp((int) ((x - MP.getX()) * 16), 0, 15);
            int ly = Math.clamp((int) ((y - MP.getY()) * 16), 0, 15);
            int lz = Math.clamp((int) ((z - MP.getZ()) * 16), 0, 15);
            return Mask.get(fe.bits(), lx, ly, lz);
        }
        VoxelShape shape = s.getCollisionShape(l, MP);
        if (shape.isEmpty()) {
            return false;
        }
        if (shape == Shapes.block()) {
            return true;
        }
        double bx = x - MP.getX(), by = y - MP.getY(), bz = z - MP.getZ();
        for (AABB box : shape.toAabbs()) {
            if (box.contains(bx, by, bz)) {
                return true;
            }
        }
        return false;
    }

    static void tick() {
        ClientLevel l = Minecraft.getInstance().level;
        if (l != lastLevel) {
            lastLevel = l;
            LIVE.clear();
        }
        if (l == null) {
            return;
        }
        ticks++;
        // The loop runs backwards so that removing index i does not skip the next piece.
        for (int i = LIVE.size() - 1; i >= 0; i--) {
            Piece d = LIVE.get(i);
            d.px = d.x;
            d.py = d.y;
            d.pz = d.z;
            d.pq.set(d.q);
            d.age += 0.05f;
            if (d.age > d.life) {
                LIVE.remove(i);
                continue;
            }
            if (d.asleep) {
                // Settled: every 10th tick probe the support below and wake up if it is gone.
                if (((i + ticks) % 10) == 0 && !solid(l, d.x, d.y - d.hy - 0.04, d.z)) {
                    d.asleep = false;
                }
            } else { // two sub-steps per tick
                // Two steps of 0.025 s each add up to the 0.05 s that age advanced.
                for (int s = 0; s < 2; s++) {
                    step(l, d, 0.025f);
                }
            }
            // Light is refreshed for about a quarter of the pieces each tick, staggered by index.
            if (((i + ticks) % 4) == 0) {
                d.light = lightAt(l, d.x, d.y, d.z);
            }
        }
    }

    /**
     * Axes move one at a time in the order x, z, y. Each is tested only at the centre line pushed
     * out by the half-extent on that axis, so corners can clip into blocks.
     */
    private static void step(ClientLevel l, Piece d, float t) {
        d.vy -= GRAVITY * t;
        double nx = d.x + d.vx * t;
        if (solid(l, nx + Math.signum(d.vx) * d.hx, d.y, d.z)) {
            d.vx = -d.vx * 0.3;
            d.w.mul(0.7f);
        } else {
            d.x = nx;
        }
        double nz = d.z + d.vz * t;
        if (solid(l, d.x, d.y, nz + Math.signum(d.vz) * d.hz)) {
            d.vz = -d.vz * 0.3;
            d.w.mul(0.7f);
        } else {
            d.z = nz;
        }
        double ny = d.y + d.vy * t;
        if (solid(l, d.x, ny + Math.signum(d.vy) * d.hy, d.z)) {
            if (d.vy < 0) {
                if (!d.grounded) {
                    d.grounded = true;
                    // Settle INTO the rest orientation: flat, keeping only the yaw the tumble ended with.
                    Vector3f f = d.q.transform(new Vector3f(0, 0, 1));
                    d.rest.rotationY((float) Math.atan2(f.x, f.z));
                }
                d.vy = -d.vy * 0.28;
                d.vx *= 0.55;
                d.vz *= 0.55;
                d.w.mul(0.5f);
                // vy has already been flipped and scaled by 0.28, so this means impacts slower
                // than about 0.9 / 0.28 ≈ 3.2 blocks/s. Horizontal speed must also be under 0.5
                // blocks/s.
                if (d.vy < 0.9 && d.vx * d.vx + d.vz * d.vz < 0.25) {
                    d.asleep = true;
                    d.vx = d.vy = d.vz = 0;
                    d.q.set(d.rest);
                    return;
                }
            } else {
                // A ceiling hit reverses and damps upward speed but never grounds the piece.
                d.vy = -d.vy * 0.2;
            }
        } else {
            d.y = ny;
        }
        if (d.grounded) {
            // Each substep closes 25 % of the gap, so after 8 substeps (4 ticks) 0.75⁸ ≈ 10 %
            // remains.
            d.q.slerp(d.rest, 0.25f);
        } else {
            // q' = q + ½·ω·q·dt, with ω as a pure quaternion, so the tumble is in world axes. The
            // normalize keeps q unit length.
            Quaternionf dq = new Quaternionf(d.w.x * 0.5f * t, d.w.y * 0.5f * t, d.w.z * 0.5f * t, 0).mul(d.q);
            d.q.set(d.q.x + dq.x, d.q.y + dq.y, d.q.z + dq.z, d.q.w + dq.w).normalize();
        }
    }

    /**
     * Shared scratch for emit, so emit must not run concurrently or re-entrantly.
     */
    private static final Quaternionf Q = new Quaternionf();
    private static final Vector3f V = new Vector3f();
    private static final Vector3f N = new Vector3f();
    // Cube faces: four corners (±1) followed by the face normal; every face uses the piece's uv crop.
    private static final float[][] CUBE = {
        { -1, -1, -1, 1, -1, -1, 1, -1, 1, -1, -1, 1, 0, -1, 0 },
        { -1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1, 0, 1, 0 },
        { -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1, 0, 0, -1 },
        { -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1, 0, 0, 1 },
        { -1, -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1, 0, 0 },
        { 1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1, 0, 0 }, };

    static void emit(PoseStack.Pose pose, VertexConsumer consumer, Vec3 cam, float partial) {
        for (Piece d : LIVE) {
            // Pieces shrink to nothing over their last 1.2 s.
            float ageFade = Math.clamp((d.life - d.age) / 1.2f, 0f, 1f);
            if (ageFade <= 0) {
                continue;
            }
            float x = (float) (d.px + (d.x - d.px) * partial - cam.x);
            float y = (float) (d.py + (d.y - d.py) * partial - cam.y);
            float z = (float) (d.pz + (d.z - d.pz) * partial - cam.z);
            // Skip pieces more than 96 blocks from the camera.
            if (x * x + y * y + z * z > 96f * 96f) {
                continue;
            }
            d.pq.slerp(d.q, partial, Q);
            // No check is needed for blue: -1 & 255 is already 255, so an untinted piece renders
            // white.
            int cr = d.tint == -1 ? 255 : d.tint >> 16 & 255, cg = d.tint == -1 ? 255 : d.tint >> 8 & 255, cb = d.tint & 255;
            float hx = d.hx * ageFade, hy = d.hy * ageFade, hz = d.hz * ageFade;
            if (d.asleep) {
                // rest turns only about Y, so this keeps the bottom face at resting height while
                // the top comes down.
                y -= (d.hy - hy); // sink into the pile while fading, no pop
            }
            for (float[] f : CUBE) {
                N.set(f[12], f[13], f[14]);
                Q.transform(N);
                for (int i = 0; i < 4; i++) {
                    V.set(f[i * 3] * hx, f[i * 3 + 1] * hy, f[i * 3 + 2] * hz);
                    Q.transform(V);
                    // Corners 1 and 2 take u1, and corners 2 and 3 take v0, mapping the crop
                    // across each face.
                    float u = i == 1 || i == 2 ? d.u1 : d.u0, vv = i >= 2 ? d.v0 : d.v1;
                    consumer.addVertex(pose, x + V.x, y + V.y, z + V.z).setColor(cr, cg, cb, 255).setUv(u, vv)
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(d.light).setNormal(pose, N.x, N.y, N.z);
                }
            }
        }
    }
}
