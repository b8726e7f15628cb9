// Stand-in for Minecraft's Villager: summons an iron golem around itself.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.SpawnUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    public Villager(Level level) {
        super(level);
    }

    /**
     * Ignores gameTime and minVillagerAmount and always tries to spawn, unlike Minecraft, which
     * first checks the villagers nearby.
     */
    public void spawnGolemIfNeeded(ServerLevel level, long gameTime, int minVillagerAmount) {
        SpawnUtil.trySpawnMob(EntityType.IRON_GOLEM, MobSpawnType.MOB_SUMMONED, level, this.blockPosition(), 10, 8, 6,
                SpawnUtil.Strategy.LEGACY_IRON_GOLEM);
    }
}
