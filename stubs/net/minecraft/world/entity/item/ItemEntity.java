// Stand-in for Minecraft's ItemEntity: an item lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /**
     * Carries no item stack; only the height is set.
     */
    public ItemEntity(Level level) {
        super(level);
        this.height = 0.25F;
    }
}
