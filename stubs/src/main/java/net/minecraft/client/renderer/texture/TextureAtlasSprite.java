// Stand-in for the game's TextureAtlasSprite (net.minecraft.client.renderer.texture): a 16x16 cell of a 1024x1024 atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name, int cell) {
    public static final int CELLS = 64;

    /** u from 0 to 1 across the sprite, as an atlas coordinate. */
    public float getU(float u) {
        return (cell % CELLS + u) / CELLS;
    }

    public float getV(float v) {
        return (cell / CELLS + v) / CELLS;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
