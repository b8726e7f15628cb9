// Stand-in for Minecraft's SetWalkTargetFromBlockMemory: is the remembered block near enough to walk to.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;

public class SetWalkTargetFromBlockMemory {
    /**
     * Ignores every argument except the accessor, villager and tooFarDistance; Minecraft's
     * behavior also sets or erases the villager's memories.
     */
    public static boolean lambda$create$0(BehaviorBuilder.Instance<Villager> instance, MemoryAccessor<?, ?> cantReachMemory,
                                          MemoryAccessor<?, ?> walkTargetMemory, int tooLongUnreachableDuration,
                                          MemoryModuleType<?> blockTargetMemory, int tooFarDistance, MemoryAccessor<?, GlobalPos> blockTargetAccessor,
                                          float speedModifier, int closeEnoughDist, ServerLevel level, Villager villager, long gameTime) {
        return instance.get(blockTargetAccessor).pos().distManhattan(villager.blockPosition()) <= tooFarDistance;
    }
}
