/*
 * Lets code that holds only a PoiManager find the ServerLevel it was registered with. remember
 * stores the pair, replacing any earlier level for that manager, and get reads it back.
 */
package lannovo.sable_pathfinder.villager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;

public final class SablePoiManagerLevels {
    /**
     * Both sides are held weakly: the level holds its manager, so a strong value would keep the
     * key alive after the level unloads.
     */
    private static final Map<PoiManager, WeakReference<ServerLevel>> LEVELS = Collections.synchronizedMap(new WeakHashMap<>());

    private SablePoiManagerLevels() {
    }

    public static void remember(PoiManager poiManager, ServerLevel level) {
        LEVELS.put(poiManager, new WeakReference<>(level));
    }

    @Nullable
    public static ServerLevel get(PoiManager poiManager) {
        WeakReference<ServerLevel> level = LEVELS.get(poiManager);
        // Null both when the manager was never remembered and when its level has been collected.
        return level == null ? null : level.get();
    }
}
