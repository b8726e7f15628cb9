// Stand-in for Minecraft's PoiManager: POIs in a list, searched by distance, type and occupancy.
package net.minecraft.world.entity.ai.village.poi;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.util.RandomSource;

public class PoiManager {
    /**
     * A flat list stands in for Minecraft's per-section POI storage, so every query scans all
     * records.
     */
    private final List<PoiRecord> records = new ArrayList<>();

    public void add(BlockPos pos, Holder<PoiType> type) {
        this.records.add(new PoiRecord(pos.immutable(), type));
    }

    public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, Occupancy status) {
        return this.records.stream()
                .filter(record -> typePredicate.test(record.getPoiType()) && status.test.test(record))
                .filter(record -> record.getPos().distSqr(pos) <= (double) distance * distance);
    }

    public Stream<Pair<Holder<PoiType>, BlockPos>> findAllWithType(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
                                                                   BlockPos pos, int distance, Occupancy status) {
        return this.matching(typePredicate, posPredicate, pos, distance, status).map(record -> Pair.of(record.getPoiType(), record.getPos()));
    }

    public Stream<Pair<Holder<PoiType>, BlockPos>> findAllClosestFirstWithType(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
                                                                               BlockPos pos, int distance, Occupancy status) {
        return this.findAllWithType(typePredicate, posPredicate, pos, distance, status)
                .sorted(Comparator.comparingDouble(pair -> pair.getSecond().distSqr(pos)));
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
                                          BlockPos pos, int distance, Occupancy status) {
        return this.matching(typePredicate, posPredicate, pos, distance, status).map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(candidate -> candidate.distSqr(pos)));
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, Occupancy status) {
        return this.getInRange(typePredicate, pos, distance, status).map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(candidate -> candidate.distSqr(pos)));
    }

    public Optional<BlockPos> find(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
                                   BlockPos pos, int distance, Occupancy status) {
        return this.matching(typePredicate, posPredicate, pos, distance, status).map(PoiRecord::getPos).findFirst();
    }

    public Optional<BlockPos> getRandom(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate, Occupancy status,
                                        BlockPos pos, int distance, RandomSource random) {
        List<BlockPos> found = this.matching(typePredicate, posPredicate, pos, distance, status).map(PoiRecord::getPos).toList();
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(random.nextInt(found.size())));
    }

    private Stream<PoiRecord> matching(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
                                       BlockPos pos, int distance, Occupancy status) {
        return this.getInRange(typePredicate, pos, distance, status).filter(record -> posPredicate.test(record.getPos()));
    }

    /**
     * Claims a ticket on the first match in list order, not the nearest.
     */
    public Optional<BlockPos> take(Predicate<Holder<PoiType>> typePredicate, BiPredicate<Holder<PoiType>, BlockPos> combinedTypePosPredicate,
                                   BlockPos pos, int distance) {
        Optional<PoiRecord> found = this.getInRange(typePredicate, pos, distance, Occupancy.HAS_SPACE)
                .filter(record -> combinedTypePosPredicate.test(record.getPoiType(), record.getPos()))
                .findFirst();
        found.ifPresent(PoiRecord::acquireTicket);
        return found.map(PoiRecord::getPos);
    }

    /**
     * Sections holding a POI are village sections; the answer is the section distance to the
     * nearest one, up to 6.
     */
    public int sectionsToVillage(SectionPos pos) {
        int nearest = 6;
        for (PoiRecord record : this.records) {
            SectionPos section = SectionPos.of(record.getPos());
            nearest = Math.min(nearest, Math.max(Math.abs(section.getX() - pos.getX()),
                    Math.max(Math.abs(section.getY() - pos.getY()), Math.abs(section.getZ() - pos.getZ()))));
        }
        return nearest;
    }

    public enum Occupancy {
        HAS_SPACE(PoiRecord::hasSpace),
        IS_OCCUPIED(PoiRecord::isOccupied),
        ANY(record -> true);

        private final Predicate<PoiRecord> test;

        Occupancy(Predicate<PoiRecord> test) {
            this.test = test;
        }
    }
}
