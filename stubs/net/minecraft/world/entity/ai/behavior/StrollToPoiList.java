// Stand-in for Minecraft's StrollToPoiList: is the villager still within reach of the POI it must stay close to.
package net.minecraft.world.entity.ai.behavior;

import org.apache.commons.lang3.mutable.MutableLong;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.npc.Villager;

public class StrollToPoiList {
    public static boolean lambda$create$0(BehaviorBuilder.Instance<Villager> instance, MemoryAccessor<?, ?> walkTargetMemory,
                                          MemoryAccessor<?, ?> poiListMemory, int maxDistFromPoi, MutableLong nextOkStartTime,
                                          MemoryAccessor<?, GlobalPos> mustBeCloseToMemory, float speedModifier, int closeEnoughDist,
                                          ServerLevel level, Villager villager, long gameTime) {
        // Only the distance to the must-be-close-to POI is returned; the POI list, dimension and
        // walk target are ignored.
        return instance.get(mustBeCloseToMemory).pos().closerToCenterThan(villager.position(), maxDistFromPoi);
    }
}
