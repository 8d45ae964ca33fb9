// Stand-in for Fabric's QuadView (net.fabricmc.fabric.api.client.renderer.v1.mesh): reads one quad.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public interface QuadView {
    float x(int vertex);
    float y(int vertex);
    float z(int vertex);
    float u(int vertex);
    float v(int vertex);
    int color(int vertex);
    int tintIndex();
    @Nullable Direction nominalFace();
    Direction lightFace();
    @Nullable Direction cullFace();
}
