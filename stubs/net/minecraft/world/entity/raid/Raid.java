// Stand-in for Minecraft's Raid: stops outside a village and finds spawn spots for raiders.
package net.minecraft.world.entity.raid;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

public class Raid {
    private ServerLevel level;
    private BlockPos center;
    /**
     * A fixed seed gives the same spawn spots every run.
     */
    private RandomSource random = new RandomSource(7L);
    private boolean stopped;

    public Raid(ServerLevel level, BlockPos center) {
        this.level = level;
        this.center = center;
    }

    public BlockPos getCenter() {
        return this.center;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Fixed at 1 here, whatever omen started the raid.
     */
    public int getRaidOmenLevel() {
        return 1;
    }

    public int getMaxRaidOmenLevel() {
        return 5;
    }

    /**
     * Only stops the raid once the center stops being a village; waves, bosses and victory are not
     * simulated.
     */
    public void tick() {
        if (!this.level.isVillage(this.center)) {
            this.stopped = true;
        }
    }

    @Nullable
    public BlockPos findRandomSpawnPos(int raidDistanceAttempt, int attempts) {
        int distanceMultiplier = raidDistanceAttempt == 0 ? 2 : 2 - raidDistanceAttempt;
        for (int attempt = 0; attempt < attempts; attempt++) {
            float angle = this.random.nextFloat() * ((float) Math.PI * 2.0F);
            int x = this.center.getX() + Mth.floor(Mth.cos(angle) * 32.0F * distanceMultiplier) + this.random.nextInt(5);
            int z = this.center.getZ() + Mth.floor(Mth.sin(angle) * 32.0F * distanceMultiplier) + this.random.nextInt(5);
            BlockPos pos = new BlockPos(x, this.level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
            if ((raidDistanceAttempt >= 2 || !this.level.isVillage(pos))
                    && SpawnPlacements.isSpawnPositionOk(EntityType.RAVAGER, this.level, pos)) {
                return pos;
            }
        }
        return null;
    }
}
