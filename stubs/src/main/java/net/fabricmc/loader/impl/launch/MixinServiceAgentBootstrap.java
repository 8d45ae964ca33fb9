// Stand-in for Fabric Loader's Mixin service bootstrap: names the agent's service.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinServiceAgentBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Agent";
    }

    @Override
    public String getServiceClassName() {
        return MixinServiceAgent.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
