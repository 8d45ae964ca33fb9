// Stand-in for Fabric's LevelRenderContext (net.fabricmc.fabric.api.client.rendering.v1.level): one frame's render context.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;

public interface LevelRenderContext {
    LevelRenderState levelState();
    SubmitNodeCollector submitNodeCollector();
    PoseStack poseStack();
}
