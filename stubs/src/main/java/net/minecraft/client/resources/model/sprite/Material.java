// Stand-in for the game's Material (net.minecraft.client.resources.model.sprite): holds the baked sprite of a texture.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class Material {
    public record Baked(TextureAtlasSprite sprite) {
    }
}
