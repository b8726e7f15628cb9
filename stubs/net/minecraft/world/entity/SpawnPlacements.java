// Stand-in for Minecraft's SpawnPlacements: a ground mob needs a free cell on a solid floor.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SpawnPlacements {
    private SpawnPlacements() {
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, Level level, BlockPos pos) {
        // Ignores the type, where Minecraft applies per-type rules.
        return level.getBlockState(pos).isAir() && !level.getBlockState(pos.below()).isAir();
    }
}
