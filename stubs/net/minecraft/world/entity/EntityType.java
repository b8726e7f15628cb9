// Stand-in for Minecraft's EntityType: makes entities of one kind.
package net.minecraft.world.entity;

import java.util.function.Function;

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
}
