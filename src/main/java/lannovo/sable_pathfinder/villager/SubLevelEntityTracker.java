/*
 * Entity tracker whose reported position follows SableVillagerPoiCompat, giving the target in the
 * mob's local frame when both are tracked by the same sub-level; eye height is added after that
 * conversion.
 */
package lannovo.sable_pathfinder.villager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.phys.Vec3;

public class SubLevelEntityTracker extends EntityTracker {
    /**
     * Copies of the constructor arguments, kept because the overrides need the mob as well as the
     * target.
     */
    private final Mob mob;
    private final Entity target;
    private final boolean trackEyeHeight;

    public SubLevelEntityTracker(Mob mob, Entity target, boolean trackEyeHeight) {
        super(target, trackEyeHeight);
        this.mob = mob;
        this.target = target;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 currentPosition() {
        Vec3 position = SableVillagerPoiCompat.entityTargetPositionForMob(this.mob, this.target);
        return this.trackEyeHeight ? position.add(0.0D, this.target.getEyeHeight(), 0.0D) : position;
    }

    @Override
    public BlockPos currentBlockPosition() {
        return SableVillagerPoiCompat.entityTargetBlockForMob(this.mob, this.target);
    }
}
