// Stand-in for Minecraft's AcquirePoi: one path to the nearest of the candidate POIs.
package net.minecraft.world.entity.ai.behavior;

import com.mojang.datafixers.util.Pair;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.pathfinder.Path;

public class AcquirePoi {
    @Nullable
    public static Path findPathToPois(Mob mob, Set<Pair<Holder<PoiType>, BlockPos>> poiPositions) {
        // An empty set still reaches createPath here, while Minecraft's findPathToPois returns
        // null for it first.
        Set<BlockPos> targets = new HashSet<>();
        int validRange = 1;
        for (Pair<Holder<PoiType>, BlockPos> pair : poiPositions) {
            validRange = Math.max(validRange, pair.getFirst().value().validRange());
            targets.add(pair.getSecond());
        }
        return mob.getNavigation().createPath(targets, validRange);
    }
}
