// Stand-in for Minecraft's WalkTarget: where a mob walks, how fast, and how near is near enough.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.ai.behavior.EntityTracker;

public class WalkTarget {
    private final EntityTracker target;

    /**
     * Drops speedModifier and closeEnoughDist, which Minecraft's WalkTarget keeps.
     */
    public WalkTarget(EntityTracker target, float speedModifier, int closeEnoughDist) {
        this.target = target;
    }

    public EntityTracker getTarget() {
        return this.target;
    }
}
