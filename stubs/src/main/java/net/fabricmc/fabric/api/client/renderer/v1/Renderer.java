// Stand-in for Fabric's Renderer (net.fabricmc.fabric.api.client.renderer.v1): hands out meshes that collect quads.
package net.fabricmc.fabric.api.client.renderer.v1;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadList;

public interface Renderer {
    static Renderer get() {
        return QuadList::new;
    }

    MutableMesh mutableMesh();
}
