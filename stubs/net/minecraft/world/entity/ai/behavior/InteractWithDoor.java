// Stand-in for Minecraft's InteractWithDoor: a remembered door more than 3 blocks away is forgotten.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class InteractWithDoor {
    public static boolean isDoorTooFarAway(ServerLevel level, LivingEntity entity, GlobalPos doorPos) {
        // Has no dimension check, while Minecraft also counts a door in another dimension as too
        // far.
        return !doorPos.pos().closerToCenterThan(entity.position(), 3.0);
    }
}
