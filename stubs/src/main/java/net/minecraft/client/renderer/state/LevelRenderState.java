// Stand-in for the game's LevelRenderState (net.minecraft.client.renderer.state): what one frame draws from.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
