// Stand-in for Minecraft's PoseStack; the stand-in renderer has no view matrix, so a pose carries nothing.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    /**
     * Always hands back the same pose, with no push or pop, unlike Minecraft's PoseStack, where
     * each push adds a new pose.
     */
    public Pose last() {
        return this.pose;
    }

    public static final class Pose {
    }
}
