// Stand-in for the game's TextureAtlas (net.minecraft.client.renderer.texture): the block atlas's name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS =
            Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
}
