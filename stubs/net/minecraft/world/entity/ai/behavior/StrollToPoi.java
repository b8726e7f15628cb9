// Stand-in for Minecraft's StrollToPoi: is the mob still within reach of its POI.
package net.minecraft.world.entity.ai.behavior;

import org.apache.commons.lang3.mutable.MutableLong;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;

public class StrollToPoi {
    public static boolean lambda$create$0(BehaviorBuilder.Instance<PathfinderMob> instance, MemoryAccessor<?, ?> walkTargetMemory,
                                          int maxDistFromPoi, MutableLong nextOkStartTime, MemoryAccessor<?, GlobalPos> poiPosMemory,
                                          float speedModifier, int closeEnoughDist, ServerLevel level, PathfinderMob mob, long gameTime) {
        // Only the distance is returned; the dimension, start time and walk target memory are
        // ignored, unlike in Minecraft.
        return instance.get(poiPosMemory).pos().closerToCenterThan(mob.position(), maxDistFromPoi);
    }
}
