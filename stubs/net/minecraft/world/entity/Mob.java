// Stand-in for Minecraft's Mob: a living entity with a path navigation and spawn checks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Mob extends LivingEntity {
    private final PathNavigation navigation;

    public Mob(Level level) {
        super(level);
        this.navigation = new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return this.navigation;
    }

    // The stand-in's mobs value every walk target alike, which the spawn rules accept anywhere.
    public boolean checkSpawnRules(Level level, MobSpawnType spawnType) {
        return true;
    }

    public boolean checkSpawnObstruction(Level level) {
        // Any non-air cell the box touches blocks the spawn, where Minecraft's check looks at
        // liquids and colliding entities instead.
        AABB box = this.getBoundingBox();
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int y = Mth.floor(box.minY); y < box.maxY; y++) {
                for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void tick() {
        this.navigation.tick();
    }
}
