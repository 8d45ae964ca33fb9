// Stand-in for Fabric's ModelLoadingPlugin (net.fabricmc.fabric.api.client.model.loading.v1): plugins run at each model bake.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.resources.model.ModelManager;

public interface ModelLoadingPlugin {
    static void register(ModelLoadingPlugin plugin) {
        ModelManager.PLUGINS.add(plugin);
    }

    void initialize(Context pluginContext);

    interface Context {
        Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();
    }
}
