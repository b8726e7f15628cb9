// Stand-in for Minecraft's AssignProfessionFromJobSite: a villager next to its potential job site takes it.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.npc.Villager;

public class AssignProfessionFromJobSite {
    public static boolean lambda$create$4(BehaviorBuilder.Instance<Villager> instance, MemoryAccessor<?, GlobalPos> potentialJobSite,
                                          MemoryAccessor<?, GlobalPos> jobSite, ServerLevel level, Villager villager, long gameTime) {
        BlockPos pos = instance.get(potentialJobSite).pos();
        if (!pos.closerToCenterThan(villager.position(), 2.0)) {
            return false;
        }
        // The potential job site is kept and no profession is set, while Minecraft erases it and
        // may assign one.
        jobSite.set(instance.get(potentialJobSite));
        return true;
    }
}
