/*
 * One drawn path step, joining two consecutive path nodes.
 */
package lannovo.sable_pathfinder.path;

public record SegmentEdge(SegmentPoint from, SegmentPoint to) {
}
