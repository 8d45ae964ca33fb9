// Stand-in for the game's RenderType (net.minecraft.client.renderer.rendertype): a way to draw; the host reads nothing from it.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
}
