// Stand-in for Fabric's QuadEmitter (net.fabricmc.fabric.api.client.renderer.v1.mesh): writes one quad at a time.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public interface QuadEmitter extends QuadView {
    QuadEmitter copyFrom(QuadView quad);
    QuadEmitter pos(int vertex, float x, float y, float z);
    QuadEmitter uv(int vertex, float u, float v);
    QuadEmitter color(int vertex, int color);
    QuadEmitter tintIndex(int tintIndex);
    QuadEmitter cullFace(@Nullable Direction face);
    QuadEmitter nominalFace(@Nullable Direction face);

    /** Stores the quad and starts a blank one. */
    QuadEmitter emit();
}
