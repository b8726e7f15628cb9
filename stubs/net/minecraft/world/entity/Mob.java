// Stand-in for Minecraft's Mob: a living entity with a path navigation.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation;

    public Mob(Level level) {
        super(level);
        this.navigation = new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return this.navigation;
    }

    @Override
    public void tick() {
        this.navigation.tick();
    }
}
