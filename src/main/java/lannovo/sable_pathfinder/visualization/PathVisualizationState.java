/*
 * Switch for the path gizmos, read from a JVM system property.
 */
package lannovo.sable_pathfinder.visualization;

public final class PathVisualizationState {
    /**
     * Path gizmos cost a payload per mob every few ticks, so they stay off unless the server
     * operator starts the server with -Dsable_pathfinder.pathVisualization=true.
     */
    public static final String PROPERTY = "sable_pathfinder.pathVisualization";

    private PathVisualizationState() {
    }

    public static boolean isEnabled() {
        // Read on each call; any value other than true, ignoring case, or no value means off.
        return Boolean.getBoolean(PROPERTY);
    }
}
