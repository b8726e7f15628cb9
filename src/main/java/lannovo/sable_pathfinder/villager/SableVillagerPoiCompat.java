/*
 * Adapts villager and mob AI queries to Sable sub-levels, whose blocks sit at local coordinates
 * but appear at a world position given by each sub-level's logical pose. Distance helpers compare
 * block centres after projecting them through that pose. The POI helpers take a vanilla result and
 * look up the manager's level through SablePoiManagerLevels. They then run the same PoiManager
 * query around each sub-level origin that runIncludingSubLevels offers, merging the results or
 * falling back to vanilla. The raid and mob spawn helpers pick columns in world space and resolve
 * surfaces in local space.
 */
package lannovo.sable_pathfinder.villager;

import com.mojang.datafixers.util.Pair;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Position;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.SpawnUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class SableVillagerPoiCompat {
    private SableVillagerPoiCompat() {
    }

    /**
     * Returns true as soon as any of three tests puts origin within distance of the target block's
     * centre, comparing squared values: with distance 2, a squared gap of 3.9 passes and 4.0
     * fails. The first test runs only when the target lies in a sub-level.
     */
    public static boolean closerToCenterThan(ServerLevel level, BlockPos target, Position origin, double distance) {
        SubLevel targetSubLevel = Sable.HELPER.getContaining(level, target);

        // Compare in the target's sub-level space first, then plain world space, then Sable's cross-level distance
        if (targetSubLevel != null) {
            // Moving the world-space origin into the sub-level's local frame lets it be compared
            // directly with the target's local block centre.
            Vec3 localOrigin = targetSubLevel.logicalPose()
                    .transformPositionInverse(new Vec3(origin.x(), origin.y(), origin.z()));

            if (Vec3.atCenterOf(target).distanceToSqr(localOrigin) < distance * distance) {
                return true;
            }
        }

        if (Vec3.atCenterOf(target).distanceToSqr(origin.x(), origin.y(), origin.z()) < distance * distance) {
            return true;
        }

        return Sable.HELPER.distanceSquaredWithSubLevels(level, Vec3.atCenterOf(target), origin) < distance * distance;
    }

    /**
     * Projects both block centres to world space, sums the absolute axis gaps and rounds up: gaps
     * of 2.3, 0 and 1.4 give 3.7, returned as 4. A block in no sub-level keeps its plain centre.
     */
    public static int subLevelAwareManhattan(Level level, BlockPos first, BlockPos second) {
        Vec3 projectedFirst = projectBlockCenter(level, first);
        Vec3 projectedSecond = projectBlockCenter(level, second);

        return (int) Math.ceil(
                Math.abs(projectedFirst.x - projectedSecond.x)
                        + Math.abs(projectedFirst.y - projectedSecond.y)
                        + Math.abs(projectedFirst.z - projectedSecond.z));
    }

    /**
     * Squared distance between the two block centres as Sable measures it across sub-levels; the
     * POI helpers below use it to rank and bound sub-level matches.
     */
    public static double subLevelAwareDistanceSqr(Level level, BlockPos first, BlockPos second) {
        return Sable.HELPER.distanceSquaredWithSubLevels(level, Vec3.atCenterOf(first), Vec3.atCenterOf(second));
    }

    /**
     * True only when Sable finds a sub-level containing pos.
     */
    public static boolean usesProjectedSubLevelBlock(Level level, Entity entity, BlockPos pos) {
        return Sable.HELPER.getContaining(level, pos) != null;
    }

    /**
     * Builds the sleep point 0.6875 above the bed block's base, at its horizontal centre and in
     * the bed's own coordinates, then projects it out to world space.
     */
    public static Vec3 bedSleepPositionForEntity(Level level, LivingEntity entity, BlockPos bedPos) {
        Vec3 localSleepPosition = new Vec3(bedPos.getX() + 0.5, bedPos.getY() + 0.6875, bedPos.getZ() + 0.5);
        return Sable.HELPER.projectOutOfSubLevel(level, localSleepPosition);
    }

    /**
     * Expresses a world-space position in the local frame of the sub-level holding target, so it
     * can be compared with target's coordinates; when target lies in no sub-level, the position is
     * copied unchanged.
     */
    public static Vec3 positionInBlockSubLevel(Level level, BlockPos target, Position position) {
        SubLevel targetSubLevel = Sable.HELPER.getContaining(level, target);
        if (targetSubLevel == null) {
            return new Vec3(position.x(), position.y(), position.z());
        }

        return targetSubLevel.logicalPose()
                .transformPositionInverse(new Vec3(position.x(), position.y(), position.z()));
    }

    /**
     * Prefers the sub-level tracking the entity and falls back to the one containing it; with
     * neither, the world position is returned as it is.
     */
    public static Vec3 positionInTrackedSubLevel(Entity entity) {
        SubLevel subLevel = Sable.HELPER.getTrackingSubLevel(entity);
        if (subLevel == null) {
            subLevel = Sable.HELPER.getContaining(entity);
        }
        return subLevel == null ? entity.position()
                : subLevel.logicalPose().transformPositionInverse(entity.position());
    }

    public static BlockPos blockPositionInTrackedSubLevel(Entity entity) {
        return BlockPos.containing(positionInTrackedSubLevel(entity));
    }

    /**
     * Gives the target's position in the mob's local frame only when both are tracked by the same
     * non-null sub-level. In every other case, including when only one of them is tracked, it
     * returns the world position.
     */
    public static Vec3 entityTargetPositionForMob(Mob mob, Entity target) {
        SubLevel mobSubLevel = Sable.HELPER.getTrackingSubLevel(mob);
        SubLevel targetSubLevel = Sable.HELPER.getTrackingSubLevel(target);

        if (mobSubLevel != null && mobSubLevel == targetSubLevel) {
            return mobSubLevel.logicalPose().transformPositionInverse(target.position());
        }

        return target.position();
    }

    public static BlockPos entityTargetBlockForMob(Mob mob, Entity target) {
        return BlockPos.containing(entityTargetPositionForMob(mob, target));
    }

    /**
     * Squared comparison across sub-levels using both entities' world positions; a distance of 3
     * accepts squared gaps below 9.
     */
    public static boolean closerThanWithSubLevels(Level level, Entity first, Entity second, double distance) {
        return Sable.HELPER.distanceSquaredWithSubLevels(level, first.position(), second.position()) < distance * distance;
    }

    /**
     * Keeps the vanilla stream first and appends the sub-level matches after it. When
     * SablePoiManagerLevels gives no level, the vanilla stream is returned untouched.
     */
    public static Stream<Pair<Holder<PoiType>, BlockPos>> appendSubLevelPois(PoiManager poiManager,
                                                                             Stream<Pair<Holder<PoiType>, BlockPos>> vanillaPois,
                                                                             Predicate<Holder<PoiType>> typePredicate,
                                                                             Predicate<BlockPos> posPredicate,
                                                                             BlockPos origin,
                                                                             int distance,
                                                                             PoiManager.Occupancy status) {
        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return vanillaPois;
        }

        return Stream.concat(vanillaPois, findSubLevelPois(poiManager, level, typePredicate, posPredicate, origin, distance, status));
    }

    /**
     * Orders POIs by Sable's squared distance from origin's centre, so a sub-level POI can come
     * ahead of a vanilla one that is nearer by raw coordinates.
     */
    public static Stream<Pair<Holder<PoiType>, BlockPos>> sortClosestFirst(PoiManager poiManager,
                                                                            Stream<Pair<Holder<PoiType>, BlockPos>> pois,
                                                                            BlockPos origin) {
        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return pois;
        }

        return pois.sorted(Comparator.comparingDouble(pair -> subLevelAwareDistanceSqr(level, origin, pair.getSecond())));
    }

    /**
     * Pools the single vanilla closest match with every sub-level match and keeps the one with the
     * least sub-level-aware squared distance; an empty vanilla Optional simply adds nothing to the
     * pool.
     */
    public static Optional<BlockPos> closestIncludingSubLevels(PoiManager poiManager,
                                                               Optional<BlockPos> vanillaClosest,
                                                               Predicate<Holder<PoiType>> typePredicate,
                                                               Predicate<BlockPos> posPredicate,
                                                               BlockPos origin,
                                                               int distance,
                                                               PoiManager.Occupancy status) {
        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return vanillaClosest;
        }

        return Stream.concat(vanillaClosest.stream(),
                        findSubLevelPois(poiManager, level, typePredicate, posPredicate, origin, distance, status).map(Pair::getSecond))
                .min(Comparator.comparingDouble(pos -> subLevelAwareDistanceSqr(level, origin, pos)));
    }

    /**
     * A vanilla hit wins whenever it is present; otherwise the first sub-level match in search
     * order is returned, which need not be the nearest.
     */
    public static Optional<BlockPos> findIncludingSubLevels(PoiManager poiManager,
                                                            Optional<BlockPos> vanillaFound,
                                                            Predicate<Holder<PoiType>> typePredicate,
                                                            Predicate<BlockPos> posPredicate,
                                                            BlockPos origin,
                                                            int distance,
                                                            PoiManager.Occupancy status) {
        if (vanillaFound.isPresent()) {
            return vanillaFound;
        }

        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return vanillaFound;
        }

        return findSubLevelPois(poiManager, level, typePredicate, posPredicate, origin, distance, status)
                .map(Pair::getSecond)
                .findFirst();
    }

    /**
     * Picks uniformly among the sub-level matches only when vanilla found nothing; with three
     * candidates, nextInt(3) selects index 0, 1 or 2.
     */
    public static Optional<BlockPos> randomIncludingSubLevels(PoiManager poiManager,
                                                              Optional<BlockPos> vanillaFound,
                                                              Predicate<Holder<PoiType>> typePredicate,
                                                              Predicate<BlockPos> posPredicate,
                                                              BlockPos origin,
                                                              int distance,
                                                              PoiManager.Occupancy status,
                                                              RandomSource random) {
        if (vanillaFound.isPresent()) {
            return vanillaFound;
        }

        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return vanillaFound;
        }

        List<BlockPos> candidates = findSubLevelPois(poiManager, level, typePredicate, posPredicate, origin, distance, status)
                .map(Pair::getSecond)
                .toList();

        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(random.nextInt(candidates.size())));
    }

    /**
     * Unlike the other POI helpers it takes no vanilla result. It returns empty when the level is
     * unknown or when no sub-level origin yields a POI.
     */
    public static Optional<BlockPos> takeIncludingSubLevels(PoiManager poiManager,
                                                            Predicate<Holder<PoiType>> typePredicate,
                                                            BiPredicate<Holder<PoiType>, BlockPos> combinedTypePosPredicate,
                                                            BlockPos origin,
                                                            int distance) {
        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return Optional.empty();
        }

        SubLevel localSubLevel = Sable.HELPER.getContaining(level, origin);
        Set<BlockPos> scannedOrigins = new HashSet<>();
        Optional<BlockPos> found = Sable.HELPER.runIncludingSubLevels(
                level,
                Vec3.atCenterOf(origin),
                false,
                localSubLevel,
                (candidateSubLevel, candidatePos) -> {
                    // Only query each sub-level origin once; null keeps the search going
                    if (candidateSubLevel == null || !scannedOrigins.add(candidatePos.immutable())) {
                        return null;
                    }

                    // take searches around the candidate origin and, as in vanilla, occupies the
                    // POI it returns. The POI must pass both the caller's test and the squared
                    // distance bound, so a distance of 16 allows squared gaps up to 256.
                    Optional<BlockPos> taken = poiManager.take(
                            typePredicate,
                            (type, pos) -> combinedTypePosPredicate.test(type, pos)
                                    && subLevelAwareDistanceSqr(level, origin, pos) <= distance * distance,
                            candidatePos,
                            distance);
                    // An empty Optional is turned into null, so a miss moves the search on to the
                    // next origin instead of ending it.
                    return taken.isPresent() ? taken : null;
                });

        // The search gives null when no callback returned a value, and that becomes empty here.
        return found == null ? Optional.empty() : found;
    }

    /**
     * Vanilla records come first. Sub-level records are appended after them, once they have been
     * filtered by sub-level-aware distance from origin.
     */
    public static Stream<PoiRecord> poiRecordsInRangeIncludingSubLevels(PoiManager poiManager,
                                                                        Stream<PoiRecord> vanillaRecords,
                                                                        Predicate<Holder<PoiType>> typePredicate,
                                                                        BlockPos origin,
                                                                        int distance,
                                                                        PoiManager.Occupancy status) {
        ServerLevel level = SablePoiManagerLevels.get(poiManager);
        if (level == null) {
            return vanillaRecords;
        }

        SubLevel localSubLevel = Sable.HELPER.getContaining(level, origin);
        Set<BlockPos> scannedOrigins = new HashSet<>();
        List<PoiRecord> found = Sable.HELPER.runIncludingSubLevels(
                level,
                Vec3.atCenterOf(origin),
                false,
                localSubLevel,
                (candidateSubLevel, candidatePos) -> {
                    // scannedOrigins skips origins already queried; immutable() stores a fixed
                    // copy, so a later change to a reused mutable position cannot alter the set's
                    // entries.
                    if (candidateSubLevel == null || !scannedOrigins.add(candidatePos.immutable())) {
                        return null;
                    }

                    List<PoiRecord> candidateRecords = poiManager.getInRange(typePredicate, candidatePos, distance, status)
                            .filter(record -> subLevelAwareDistanceSqr(level, origin, record.getPos()) <= distance * distance)
                            .toList();
                    // An empty list becomes null, so a sub-level with no records does not end the
                    // search.
                    return candidateRecords.isEmpty() ? null : candidateRecords;
                });

        return found == null ? vanillaRecords : Stream.concat(vanillaRecords, found.stream());
    }

    /**
     * Any value of sections above 6 returns false at once. Otherwise it is true when some
     * sub-level origin's section lies within sections of a village, by the level's POI manager;
     * positions passed with a null sub-level are never tested.
     */
    public static boolean isCloseToVillageIncludingSubLevels(ServerLevel level, BlockPos pos, int sections) {
        if (sections > 6) {
            return false;
        }

        SubLevel localSubLevel = Sable.HELPER.getContaining(level, pos);
        Boolean found = Sable.HELPER.runIncludingSubLevels(
                level,
                Vec3.atCenterOf(pos),
                false,
                localSubLevel,
                (candidateSubLevel, candidatePos) -> {
                    if (candidateSubLevel == null) {
                        return null;
                    }

                    return level.getPoiManager().sectionsToVillage(SectionPos.of(candidatePos)) <= sections
                            ? Boolean.TRUE
                            : null;
                });

        // Boolean.TRUE.equals treats a null search result as false.
        return Boolean.TRUE.equals(found);
    }

    /**
     * Can only lower the vanilla count, because a sub-level section is accepted only when it is
     * strictly closer. With vanillaSections 4, a candidate value of 2 returns 2, while a candidate
     * value of 4 keeps 4.
     */
    public static int sectionsToVillageIncludingSubLevels(ServerLevel level, SectionPos sectionPos, int vanillaSections) {
        BlockPos origin = sectionPos.center();
        SubLevel localSubLevel = Sable.HELPER.getContaining(level, origin);
        List<Integer> found = Sable.HELPER.runIncludingSubLevels(
                level,
                Vec3.atCenterOf(origin),
                false,
                localSubLevel,
                (candidateSubLevel, candidatePos) -> {
                    if (candidateSubLevel == null) {
                        return null;
                    }

                    int candidateSections = level.getPoiManager().sectionsToVillage(SectionPos.of(candidatePos));
                    return candidateSections < vanillaSections ? List.of(candidateSections) : null;
                });

        return found == null ? vanillaSections : found.stream().min(Integer::compareTo).orElse(vanillaSections);
    }

    public static BlockPos projectPositionOutOfSubLevel(Level level, Vec3 pos) {
        return BlockPos.containing(Sable.HELPER.projectOutOfSubLevel(level, pos));
    }

    /**
     * Works only when center is inside a sub-level; it returns null otherwise, and also after all
     * attempts fail. The multiplier places the column about 64 blocks out on attempt 0, 32 on
     * attempt 1 and at the centre on attempt 2. Each column also gets a random 0 to 4 block shift
     * on x and z.
     */
    @Nullable
    public static BlockPos findRandomRaidSpawnPosIncludingSubLevels(ServerLevel level,
                                                                    BlockPos center,
                                                                    RandomSource random,
                                                                    int raidDistanceAttempt,
                                                                    int attempts) {
        SubLevel subLevel = Sable.HELPER.getContaining(level, center);
        if (subLevel == null) {
            return null;
        }

        int distanceMultiplier = raidDistanceAttempt == 0 ? 2 : 2 - raidDistanceAttempt;
        BlockPos.MutableBlockPos localSpawnPos = new BlockPos.MutableBlockPos();
        // The centre lies in the sub-level's plot, so the world-space columns are picked around
        // its projection.
        Vec3 worldCenter = subLevel.logicalPose().transformPosition(Vec3.atCenterOf(center));

        for (int attempt = 0; attempt < attempts; attempt++) {
            float angle = random.nextFloat() * ((float) Math.PI * 2.0F);
            int projectedX = Mth.floor(worldCenter.x) + Mth.floor(Mth.cos(angle) * 32.0F * distanceMultiplier) + random.nextInt(5);
            int projectedZ = Mth.floor(worldCenter.z) + Mth.floor(Mth.sin(angle) * 32.0F * distanceMultiplier) + random.nextInt(5);
            // Pick the column in world space, then resolve its surface in the sub-level's local space
            Vec3 localColumn = subLevel.logicalPose().transformPositionInverse(
                    new Vec3(projectedX + 0.5, worldCenter.y, projectedZ + 0.5));
            int localX = Mth.floor(localColumn.x);
            int localZ = Mth.floor(localColumn.z);
            // The surface height is read at the local column, so it comes from the sub-level's
            // blocks and not from the world under the projected point.
            int localY = level.getHeight(Heightmap.Types.WORLD_SURFACE, localX, localZ);
            localSpawnPos.set(localX, localY, localZ);

            // Village columns are rejected only on the first two distance attempts; from attempt 2
            // onward they are accepted.
            if (level.isVillage(localSpawnPos) && raidDistanceAttempt < 2) {
                continue;
            }

            // The local plot needs loaded chunks for 10 blocks around, because the placement rules
            // are checked there; the projected world area is checked the same way below.
            if (!level.hasChunksAt(localX - 10, localZ - 10, localX + 10, localZ + 10)) {
                continue;
            }

            Vec3 projectedSpawn = subLevel.logicalPose().transformPosition(Vec3.atBottomCenterOf(localSpawnPos));
            BlockPos projectedSpawnPos = BlockPos.containing(projectedSpawn);

            // The returned world position must also be entity-ticking and inside the world border.
            if (!level.hasChunksAt(projectedSpawnPos.getX() - 10, projectedSpawnPos.getZ() - 10,
                    projectedSpawnPos.getX() + 10, projectedSpawnPos.getZ() + 10)
                    || !level.isPositionEntityTicking(projectedSpawnPos)
                    || !level.getWorldBorder().isWithinBounds(projectedSpawnPos)) {
                continue;
            }

            // The Ravager placement test runs on local blocks; an air block above snow is accepted
            // even when that test fails.
            if (!SpawnPlacements.isSpawnPositionOk(EntityType.RAVAGER, level, localSpawnPos)) {
                if (!(level.getBlockState(localSpawnPos.below()).is(Blocks.SNOW) && level.getBlockState(localSpawnPos).isAir())) {
                    continue;
                }
            }

            // Returns the world-space block, not the local one.
            return projectedSpawnPos;
        }

        return null;
    }

    /**
     * Falls back to vanilla SpawnUtil when no sub-level tracks the source. Otherwise it searches
     * in the sub-level's local frame around the source's local block and places the mob at the
     * world projection of the chosen cell.
     */
    public static <T extends Mob> Optional<T> trySpawnMobOnTrackedSubLevel(Mob source,
                                                                           EntityType<T> entityType,
                                                                           MobSpawnType spawnType,
                                                                           ServerLevel level,
                                                                           BlockPos vanillaPos,
                                                                           int attempts,
                                                                           int spread,
                                                                           int yOffset,
                                                                           SpawnUtil.Strategy strategy) {
        SubLevel trackingSubLevel = Sable.HELPER.getTrackingSubLevel(source);
        if (trackingSubLevel == null) {
            return SpawnUtil.trySpawnMob(entityType, spawnType, level, vanillaPos, attempts, spread, yOffset, strategy);
        }

        BlockPos localOrigin = blockPositionInTrackedSubLevel(source);
        BlockPos.MutableBlockPos localCandidate = localOrigin.mutable();
        BlockPos.MutableBlockPos floorPos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos aboveFloorPos = new BlockPos.MutableBlockPos();

        // Each attempt picks a random x and z offset in [-spread, spread] and scans down the
        // column from yOffset above the origin.
        for (int attempt = 0; attempt < attempts; attempt++) {
            int offsetX = Mth.randomBetweenInclusive(level.random, -spread, spread);
            int offsetZ = Mth.randomBetweenInclusive(level.random, -spread, spread);
            localCandidate.setWithOffset(localOrigin, offsetX, yOffset, offsetZ);
            BlockState aboveState = level.getBlockState(localCandidate);

            // Runs 2 * yOffset + 1 times and moves down before each test, so with yOffset 6 the
            // floors checked run from 5 above the origin to 7 below it.
            for (int y = yOffset; y >= -yOffset; y--) {
                localCandidate.move(Direction.DOWN);
                floorPos.set(localCandidate);
                aboveFloorPos.setWithOffset(floorPos, Direction.UP);

                BlockState floorState = level.getBlockState(floorPos);
                if (!strategy.canSpawnOn(level, floorPos, floorState, aboveFloorPos, aboveState)) {
                    // The rejected floor becomes the above-state for the next, lower floor, so
                    // aboveState stays the block directly over floorPos.
                    aboveState = floorState;
                    continue;
                }

                Vec3 projectedSpawn = trackingSubLevel.logicalPose()
                        .transformPosition(Vec3.atBottomCenterOf(aboveFloorPos));
                // A projected spawn outside the world border drops this column and moves on to the
                // next attempt.
                if (!level.getWorldBorder().isWithinBounds(BlockPos.containing(projectedSpawn))) {
                    break;
                }

                // Created and finalized at the local cell, as the vanilla spawn does at its own cell,
                // so the spawn rules and obstruction are checked against the sub-level's blocks. A mob
                // that fails them drops the rest of this column, as the vanilla spawn's attempt ends.
                T mob = entityType.create(level, null, aboveFloorPos, spawnType, false, false);
                // A failed create ends the whole method with empty, not just this attempt.
                if (mob == null) {
                    return Optional.empty();
                }
                if (!mob.checkSpawnRules(level, spawnType) || !mob.checkSpawnObstruction(level)) {
                    mob.discard();
                    break;
                }

                // The mob gets the world-space projection and a random yaw before it is added, so
                // it enters the world at its visible position.
                mob.moveTo(projectedSpawn.x, projectedSpawn.y, projectedSpawn.z, level.random.nextFloat() * 360.0F, 0.0F);
                level.addFreshEntityWithPassengers(mob);
                return Optional.of(mob);
            }
        }

        return Optional.empty();
    }

    /**
     * Returns the world projection of a target in a sub-level only when that sub-level does not
     * track the mob and the projection is strictly closer by Manhattan distance. With the target
     * 500 blocks away in plot coordinates and its projection 12 away, the projection wins; a tie
     * keeps the target.
     */
    public static BlockPos pathTargetForMob(Level level, Mob mob, BlockPos target) {
        SubLevel targetSubLevel = Sable.HELPER.getContaining(level, target);
        if (targetSubLevel == null) {
            return target;
        }

        SubLevel trackingSubLevel = Sable.HELPER.getTrackingSubLevel(mob);
        if (trackingSubLevel == targetSubLevel) {
            return target;
        }

        // Use the world-space projection only when it brings the target closer to the mob
        BlockPos projectedTarget = BlockPos.containing(targetSubLevel.logicalPose().transformPosition(target.getCenter()));
        if (projectedTarget.distManhattan(mob.blockPosition()) >= target.distManhattan(mob.blockPosition())) {
            return target;
        }

        return projectedTarget;
    }

    /**
     * Gives back the original target when pathTargetForMob replaced it with a projection, and null
     * when no replacement happened.
     */
    @Nullable
    public static BlockPos logicalTargetForProjectedTarget(Level level, Mob mob, BlockPos target) {
        BlockPos projectedTarget = pathTargetForMob(level, mob, target);
        return projectedTarget.equals(target) ? null : target;
    }

    /**
     * Shared by the append, closest, find and random helpers. Each new origin is queried with the
     * caller's type and occupancy filters, then narrowed by the position test and by Sable's
     * squared distance from origin; the resulting pairs carry local block positions.
     */
    private static Stream<Pair<Holder<PoiType>, BlockPos>> findSubLevelPois(PoiManager poiManager,
                                                                            ServerLevel level,
                                                                            Predicate<Holder<PoiType>> typePredicate,
                                                                            Predicate<BlockPos> posPredicate,
                                                                            BlockPos origin,
                                                                            int distance,
                                                                            PoiManager.Occupancy status) {
        SubLevel localSubLevel = Sable.HELPER.getContaining(level, origin);
        Set<BlockPos> scannedOrigins = new HashSet<>();
        List<Pair<Holder<PoiType>, BlockPos>> found = Sable.HELPER.runIncludingSubLevels(
                level,
                Vec3.atCenterOf(origin),
                false,
                localSubLevel,
                (candidateSubLevel, candidatePos) -> {
                    if (candidateSubLevel == null || !scannedOrigins.add(candidatePos.immutable())) {
                        return null;
                    }

                    List<Pair<Holder<PoiType>, BlockPos>> candidatePois = poiManager.getInRange(typePredicate, candidatePos, distance, status)
                            .filter(record -> posPredicate.test(record.getPos()))
                            .filter(record -> subLevelAwareDistanceSqr(level, origin, record.getPos()) <= distance * distance)
                            .map(record -> Pair.of(record.getPoiType(), record.getPos()))
                            .toList();
                    return candidatePois.isEmpty() ? null : candidatePois;
                });

        return found == null ? Stream.empty() : found.stream();
    }

    /**
     * Block centre in world space: projected through the pose of the containing sub-level, or the
     * plain centre for a block in none.
     */
    public static Vec3 projectBlockCenter(Level level, BlockPos pos) {
        SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
        if (subLevel == null) {
            return Vec3.atCenterOf(pos);
        }

        return subLevel.logicalPose().transformPosition(pos.getCenter());
    }
}
