// Stand-in for Fabric's MutableMesh (net.fabricmc.fabric.api.client.renderer.v1.mesh): quads emitted into it.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.function.Consumer;

public interface MutableMesh {
    QuadEmitter emitter();
    void forEach(Consumer<? super QuadView> action);
    void clear();
}
