// Stand-in for the game's VertexConsumer (com.mojang.blaze3d.vertex): the calls milarel's debris makes.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);
    VertexConsumer setColor(int red, int green, int blue, int alpha);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
