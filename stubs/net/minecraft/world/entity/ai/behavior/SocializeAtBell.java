// Stand-in for Minecraft's SocializeAtBell: is the entity within 4 blocks of the meeting point.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;

public class SocializeAtBell {
    public static boolean lambda$create$3(BehaviorBuilder.Instance<LivingEntity> instance, MemoryAccessor<?, ?> walkTargetMemory,
                                          MemoryAccessor<?, ?> lookTargetMemory, MemoryAccessor<?, GlobalPos> meetingPointMemory,
                                          MemoryAccessor<?, ?> nearestEntitiesMemory, MemoryAccessor<?, ?> interactionTargetMemory,
                                          ServerLevel level, LivingEntity entity, long gameTime) {
        // Returns only the distance test, while Minecraft's behavior also picks a nearby entity
        // and sets look and interaction targets.
        return instance.get(meetingPointMemory).pos().closerToCenterThan(entity.position(), 4.0);
    }
}
