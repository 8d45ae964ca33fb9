// Stand-in for the game's RenderType (net.minecraft.client.renderer.rendertype): a named way to draw with a texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
