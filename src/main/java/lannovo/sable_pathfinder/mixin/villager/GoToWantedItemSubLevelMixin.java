/*
 * Adapts the item-pickup behaviour for sub-levels at two calls inside its lambda. The reach check
 * between the item and the walking entity goes through
 * SableVillagerPoiCompat.closerThanWithSubLevels. The walk target written to memory is replaced
 * with one that follows the item through a SubLevelEntityTracker.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;
import lannovo.sable_pathfinder.villager.SubLevelEntityTracker;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.GoToWantedItem;
import net.minecraft.world.entity.ai.behavior.declarative.BehaviorBuilder;
import net.minecraft.world.entity.ai.behavior.declarative.MemoryAccessor;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = GoToWantedItem.class, priority = 2000)
public abstract class GoToWantedItemSubLevelMixin {
    /**
     * After the original call's arguments, the parameters mirror the enclosing lambda's arguments.
     * Only level and owner are read.
     */
    @Redirect(
        method = "lambda$create$1",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/item/ItemEntity;closerThan(Lnet/minecraft/world/entity/Entity;D)Z"
        )
    )
    private static boolean sablePathfinder$isItemCloseEnough(
        ItemEntity instance,
        Entity entity,
        double distance,
        BehaviorBuilder.Instance<LivingEntity> behaviorBuilderInstance,
        MemoryAccessor<?, ?> nearestWantedItem,
        MemoryAccessor<?, ?> itemPickupCooldown,
        Predicate<LivingEntity> predicate,
        int maxDistToWalk,
        float speedModifier,
        MemoryAccessor<?, ?> lookTarget,
        MemoryAccessor<?, ?> walkTarget,
        ServerLevel level,
        LivingEntity owner,
        long gameTime) {
        // The item is the instance vanilla called closerThan on, and the owner takes the place of
        // the entity argument.
        return SableVillagerPoiCompat.closerThanWithSubLevels(level, instance, owner, distance);
    }

    /**
     * Intercepts every MemoryAccessor.set call in the lambda. A value that is not a WalkTarget, or
     * any value when the owner is not a Mob, is passed through unchanged.
     */
    @Redirect(
        method = "lambda$create$1",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/ai/behavior/declarative/MemoryAccessor;set(Ljava/lang/Object;)V"
        )
    )
    private static void sablePathfinder$setSubLevelAwareWalkTarget(
        MemoryAccessor instance,
        Object value,
        BehaviorBuilder.Instance<LivingEntity> behaviorBuilderInstance,
        MemoryAccessor<?, ?> nearestWantedItem,
        MemoryAccessor<?, ?> itemPickupCooldown,
        Predicate<LivingEntity> predicate,
        int maxDistToWalk,
        float speedModifier,
        MemoryAccessor<?, ?> lookTarget,
        MemoryAccessor<?, ?> walkTarget,
        ServerLevel level,
        LivingEntity owner,
        long gameTime) {
        if (value instanceof WalkTarget && owner instanceof Mob mob) {
            // The wanted item is read back from the behaviour's memory rather than from the walk
            // target vanilla built.
            ItemEntity item = (ItemEntity) behaviorBuilderInstance.get((MemoryAccessor) nearestWantedItem);
            // The replacement keeps the behaviour's speed modifier and uses a close-enough
            // distance of 0. The tracker receives the mob, the item and false.
            instance.set(new WalkTarget(new SubLevelEntityTracker(mob, item, false), speedModifier, 0));
            return;
        }

        // Other memories set in the lambda, such as the look target, are written exactly as
        // vanilla passed them.
        instance.set(value);
    }
}
