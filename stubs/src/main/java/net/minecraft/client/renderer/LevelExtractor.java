// Stand-in for the game's LevelExtractor (net.minecraft.client.renderer): here it only reports a full re-render.
package net.minecraft.client.renderer;

public class LevelExtractor {
    public void allChanged() {
        System.out.println("[render] all blocks marked for re-render");
    }
}
