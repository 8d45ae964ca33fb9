// Stand-in for the game's TextureAtlasSprite (net.minecraft.client.renderer.texture): a 16x16 cell of a 1024x1024 atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlasSprite {
    public static final int CELLS = 64;
    private final Identifier name;
    private final int cell;

    public TextureAtlasSprite(Identifier name, int cell) {
        this.name = name;
        this.cell = cell;
    }

    /** u from 0 to 1 across the sprite, as an atlas coordinate. */
    public float getU(float u) {
        return (cell % CELLS + u) / CELLS;
    }

    public float getV(float v) {
        return (cell / CELLS + v) / CELLS;
    }

    public Identifier name() {
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
