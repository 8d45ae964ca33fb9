// Stand-in for the game's RenderTypes (net.minecraft.client.renderer.rendertype): the render type milarel uses.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public static RenderType entityCutout(Identifier texture) {
        return new RenderType();
    }
}
