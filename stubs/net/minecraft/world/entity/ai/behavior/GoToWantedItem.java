// Stand-in for Minecraft's GoToWantedItem: walk to a wanted item within reach.
package net.minecraft.world.entity.ai.behavior;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.item.ItemEntity;

public class GoToWantedItem {
    public static boolean lambda$create$1(BehaviorBuilder.Instance<LivingEntity> instance, MemoryAccessor<?, ItemEntity> nearestWantedItem,
                                          MemoryAccessor<?, ?> itemPickupCooldown, Predicate<LivingEntity> predicate, int maxDistToWalk,
                                          float speedModifier, MemoryAccessor<?, EntityTracker> lookTarget, MemoryAccessor<?, WalkTarget> walkTarget,
                                          ServerLevel level, LivingEntity owner, long gameTime) {
        ItemEntity item = instance.get(nearestWantedItem);
        // Has no world border check on the item's position, unlike Minecraft.
        if (!predicate.test(owner) || !item.closerThan(owner, maxDistToWalk)) {
            return false;
        }
        lookTarget.set(new EntityTracker(item, true));
        walkTarget.set(new WalkTarget(new EntityTracker(item, false), speedModifier, 0));
        return true;
    }
}
