/*
 * Extends the results of PoiManager's lookup methods with points of interest supplied by
 * SableVillagerPoiCompat. Each injection runs when the vanilla method returns. It passes the
 * vanilla result and the original query arguments to a matching compat method, and the value that
 * method returns replaces the original result. take works differently: it calls its helper only
 * when vanilla found nothing, and a thread-local flag stops the helper's own calls back into take
 * from repeating that fallback.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import com.mojang.datafixers.util.Pair;

import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PoiManager.class, priority = 2000)
public abstract class PoiManagerSubLevelMixin {
    // Prevents recursion when taking a sub-level POI calls back into take.
    @Unique
    private static final ThreadLocal<Boolean> sablePathfinder$takingSubLevelPoi = ThreadLocal.withInitial(() -> false);

    /**
     * The vanilla stream goes to appendSubLevelPois together with the same type, position,
     * distance and occupancy filters, and whatever stream comes back always replaces the vanilla
     * one.
     */
    @Inject(method = "findAllWithType", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$appendSubLevelPois(
            Predicate<Holder<PoiType>> typePredicate,
            Predicate<BlockPos> posPredicate,
            BlockPos pos,
            int distance,
            PoiManager.Occupancy status,
            CallbackInfoReturnable<Stream<Pair<Holder<PoiType>, BlockPos>>> cir
    ) {
        cir.setReturnValue(SableVillagerPoiCompat.appendSubLevelPois(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                typePredicate,
                posPredicate,
                pos,
                distance,
                status
        ));
    }

    /**
     * In vanilla this method builds on findAllWithType, so the stream it receives here already
     * holds any entries added above. Only that stream and the query centre are passed on, and no
     * filters.
     */
    @Inject(method = "findAllClosestFirstWithType", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$sortSubLevelPoisClosestFirst(
            Predicate<Holder<PoiType>> typePredicate,
            Predicate<BlockPos> posPredicate,
            BlockPos pos,
            int distance,
            PoiManager.Occupancy status,
            CallbackInfoReturnable<Stream<Pair<Holder<PoiType>, BlockPos>>> cir
    ) {
        cir.setReturnValue(SableVillagerPoiCompat.sortClosestFirst(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                pos
        ));
    }

    /**
     * This is the five-argument findClosest overload. The vanilla Optional, whether empty or not,
     * goes to closestIncludingSubLevels together with every filter, and whatever that returns
     * becomes the result.
     */
    @Inject(method = "findClosest(Ljava/util/function/Predicate;Ljava/util/function/Predicate;Lnet/minecraft/core/BlockPos;ILnet/minecraft/world/entity/ai/village/poi/PoiManager$Occupancy;)Ljava/util/Optional;",
            at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$findClosestIncludingSubLevels(
            Predicate<Holder<PoiType>> typePredicate,
            Predicate<BlockPos> posPredicate,
            BlockPos pos,
            int distance,
            PoiManager.Occupancy status,
            CallbackInfoReturnable<Optional<BlockPos>> cir
    ) {
        cir.setReturnValue(SableVillagerPoiCompat.closestIncludingSubLevels(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                typePredicate,
                posPredicate,
                pos,
                distance,
                status
        ));
    }

    @Inject(method = "findClosest(Ljava/util/function/Predicate;Lnet/minecraft/core/BlockPos;ILnet/minecraft/world/entity/ai/village/poi/PoiManager$Occupancy;)Ljava/util/Optional;",
            at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$findClosestIncludingSubLevels(
            Predicate<Holder<PoiType>> typePredicate,
            BlockPos pos,
            int distance,
            PoiManager.Occupancy status,
            CallbackInfoReturnable<Optional<BlockPos>> cir
    ) {
        // This overload has no position filter, so an accept-all predicate lets it share the
        // helper used by the five-argument form.
        cir.setReturnValue(SableVillagerPoiCompat.closestIncludingSubLevels(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                typePredicate,
                candidate -> true,
                pos,
                distance,
                status
        ));
    }

    /**
     * find is routed to its own helper, findIncludingSubLevels, rather than the closest-match
     * helper, but it receives the same arguments.
     */
    @Inject(method = "find", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$findIncludingSubLevels(
            Predicate<Holder<PoiType>> typePredicate,
            Predicate<BlockPos> posPredicate,
            BlockPos pos,
            int distance,
            PoiManager.Occupancy status,
            CallbackInfoReturnable<Optional<BlockPos>> cir
    ) {
        cir.setReturnValue(SableVillagerPoiCompat.findIncludingSubLevels(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                typePredicate,
                posPredicate,
                pos,
                distance,
                status
        ));
    }

    /**
     * The caller's RandomSource is passed through as well. The helper takes pos and distance
     * before status, which differs from getRandom's own parameter order.
     */
    @Inject(method = "getRandom", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$getRandomIncludingSubLevels(
            Predicate<Holder<PoiType>> typePredicate,
            Predicate<BlockPos> posPredicate,
            PoiManager.Occupancy status,
            BlockPos pos,
            int distance,
            RandomSource random,
            CallbackInfoReturnable<Optional<BlockPos>> cir
    ) {
        cir.setReturnValue(SableVillagerPoiCompat.randomIncludingSubLevels(
                (PoiManager) (Object) this,
                cir.getReturnValue(),
                typePredicate,
                posPredicate,
                pos,
                distance,
                status,
                random
        ));
    }

    /**
     * take claims a point of interest, so unlike the lookups above it falls back to the compat
     * helper only when vanilla claimed nothing.
     */
    @Inject(method = "take", at = @At("RETURN"), cancellable = true)
    private void sablePathfinder$takeSubLevelPoi(
            Predicate<Holder<PoiType>> typePredicate,
            BiPredicate<Holder<PoiType>, BlockPos> combinedTypePosPredicate,
            BlockPos pos,
            int distance,
            CallbackInfoReturnable<Optional<BlockPos>> cir
    ) {
        // A present vanilla result is kept. A call that arrives while the flag is set returns
        // vanilla's empty result as it is.
        if (cir.getReturnValue().isPresent() || sablePathfinder$takingSubLevelPoi.get()) {
            return;
        }

        sablePathfinder$takingSubLevelPoi.set(true);
        try {
            Optional<BlockPos> taken = SableVillagerPoiCompat.takeIncludingSubLevels(
                    (PoiManager) (Object) this,
                    typePredicate,
                    combinedTypePosPredicate,
                    pos,
                    distance
            );
            // If the helper also returns empty, vanilla's empty Optional stays in place.
            if (taken.isPresent()) {
                cir.setReturnValue(taken);
            }
        } finally {
            // The flag is cleared in a finally block so that an exception from the helper cannot
            // leave the fallback disabled for this thread.
            sablePathfinder$takingSubLevelPoi.set(false);
        }
    }
}
