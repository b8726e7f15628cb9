// Stand-in for Minecraft's EntityType: makes entities of one kind.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> IRON_GOLEM = new EntityType<>(Mob::new);
    public static final EntityType<Mob> RAVAGER = new EntityType<>(Mob::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return this.factory.apply(level);
    }

    // The stand-in's mobs have nothing to finalize and every caller passes no consumer, so a spawn only places the new entity.
    public T create(ServerLevel level, Consumer<T> consumer, BlockPos pos, MobSpawnType spawnType, boolean offsetY, boolean offsetYMore) {
        T entity = this.create(level);
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        return entity;
    }
}
