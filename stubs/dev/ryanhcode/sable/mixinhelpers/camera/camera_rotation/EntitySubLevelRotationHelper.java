// Stand-in for Sable's rotation helper: an entity carried by a sub-level inherits its orientation.
package dev.ryanhcode.sable.mixinhelpers.camera.camera_rotation;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

import org.joml.Quaterniond;

public final class EntitySubLevelRotationHelper {
    private EntitySubLevelRotationHelper() {
    }

    @Nullable
    public static Quaterniond getSubLevelInheritedOrientation(Entity entity, Function<SubLevel, Pose3dc> poseGetter, Type type) {
        SubLevel subLevel = Sable.HELPER.getTrackingSubLevel(entity);
        return subLevel == null ? null : new Quaterniond(poseGetter.apply(subLevel).orientation());
    }

    public enum Type {
        BODY
    }
}
