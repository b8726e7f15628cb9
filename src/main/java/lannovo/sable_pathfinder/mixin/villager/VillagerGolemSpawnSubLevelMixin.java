/*
 * Replaces the single SpawnUtil.trySpawnMob call inside Villager.spawnGolemIfNeeded with
 * SableVillagerPoiCompat.trySpawnMobOnTrackedSubLevel, handing it the villager plus every argument
 * vanilla would have passed. Whatever Optional that method returns goes back to spawnGolemIfNeeded
 * in place of the vanilla result.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SableVillagerPoiCompat;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.SpawnUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Priority 2000 is above Mixin's default of 1000.
 */
@Mixin(value = Villager.class, priority = 2000)
public abstract class VillagerGolemSpawnSubLevelMixin {
    /**
     * A villager riding a sub-level summons its golem onto that sub-level, with the villager as
     * the source; otherwise the vanilla spawn runs.
     */
    @Redirect(
            method = "spawnGolemIfNeeded",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/SpawnUtil;trySpawnMob(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/MobSpawnType;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;IIILnet/minecraft/util/SpawnUtil$Strategy;)Ljava/util/Optional;")
    )
    private <T extends Mob> Optional<T> sablePathfinder$spawnGolemOnTrackedSubLevel(
            EntityType<T> entityType,
            MobSpawnType spawnType,
            ServerLevel level,
            BlockPos pos,
            int attempts,
            int spread,
            int yOffset,
            SpawnUtil.Strategy strategy
    ) {
        // The mixin class does not extend Villager, so this is cast through Object; at runtime it
        // is the villager whose spawnGolemIfNeeded is running.
        return SableVillagerPoiCompat.trySpawnMobOnTrackedSubLevel((Villager) (Object) this, entityType, spawnType, level, pos,
                attempts, spread, yOffset, strategy);
    }
}
