// Stand-in for Minecraft's SpawnUtil: spawns a mob on a free floor near a position.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.state.BlockState;

public final class SpawnUtil {
    private SpawnUtil() {
    }

    public static <T extends Mob> Optional<T> trySpawnMob(EntityType<T> entityType, MobSpawnType spawnType, ServerLevel level,
                                                          BlockPos pos, int attempts, int spread, int yOffset, Strategy strategy) {
        BlockPos.MutableBlockPos candidate = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < attempts; attempt++) {
            int dx = Mth.randomBetweenInclusive(level.random, -spread, spread);
            int dz = Mth.randomBetweenInclusive(level.random, -spread, spread);
            for (int dy = yOffset; dy >= -yOffset; dy--) {
                candidate.setWithOffset(pos, dx, dy, dz);
                BlockPos floor = candidate.below();
                if (level.getWorldBorder().isWithinBounds(candidate)
                        && strategy.canSpawnOn(level, floor, level.getBlockState(floor), candidate, level.getBlockState(candidate))) {
                    T mob = entityType.create(level, null, candidate, spawnType, false, false);
                    if (mob.checkSpawnRules(level, spawnType) && mob.checkSpawnObstruction(level)) {
                        level.addFreshEntityWithPassengers(mob);
                        return Optional.of(mob);
                    }
                    mob.discard();
                    break;
                }
            }
        }
        return Optional.empty();
    }

    public interface Strategy {
        /**
         * Any non-air floor under air passes here, while Minecraft's rule also refuses cobwebs,
         * cactus and glass panes and wants a solid floor.
         */
        Strategy LEGACY_IRON_GOLEM = (level, floorPos, floorState, abovePos, aboveState) -> !floorState.isAir() && aboveState.isAir();

        boolean canSpawnOn(ServerLevel level, BlockPos floorPos, BlockState floorState, BlockPos abovePos, BlockState aboveState);
    }
}
