// Stand-in for the game's PoseStack (com.mojang.blaze3d.vertex): one pose, which the host draws with unchanged.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose last = new Pose();

    public Pose last() {
        return last;
    }

    public static final class Pose {
    }
}
