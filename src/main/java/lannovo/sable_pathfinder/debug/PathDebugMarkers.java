/*
 * Holds one float sentinel constant in a class that cannot be instantiated.
 */
package lannovo.sable_pathfinder.debug;

public final class PathDebugMarkers {
    public static final float SURROUNDING_NODE_MARKER = -9876.5F;

    private PathDebugMarkers() {
    }
}
