// Stand-in for Minecraft's Level: blocks in a map, a list of entities and a game clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class Level {
    public final boolean isClientSide;
    /**
     * Seeded with 42, so every run draws the same numbers.
     */
    public final RandomSource random = new RandomSource(42L);
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos.immutable(), Blocks.AIR.defaultBlockState());
    }

    /**
     * Mobs whose path the change may block are told, as the server does after a block update.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        this.blocks.put(pos.immutable(), state);
        for (Entity entity : List.copyOf(this.entities)) {
            if (entity instanceof Mob mob && mob.getNavigation().shouldRecomputePath(pos)) {
                mob.getNavigation().recomputePath();
            }
        }
    }

    /**
     * Scans every stored block in the column instead of reading a heightmap; an empty column gives
     * -64.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = -64;
        for (Map.Entry<BlockPos, BlockState> entry : this.blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() == x && pos.getZ() == z && !entry.getValue().isAir()) {
                top = Math.max(top, pos.getY() + 1);
            }
        }
        return top;
    }

    // Every chunk of the stand-in world is loaded and ticking.
    public boolean hasChunksAt(int minX, int minZ, int maxX, int maxZ) {
        return true;
    }

    /**
     * Always true, like hasChunksAt above.
     */
    public boolean isPositionEntityTicking(BlockPos pos) {
        return true;
    }

    public WorldBorder getWorldBorder() {
        return this.worldBorder;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Always adds and returns true; no spawn event or duplicate check runs.
     */
    public boolean addFreshEntity(Entity entity) {
        return this.entities.add(entity);
    }

    /**
     * Scans the whole entity list rather than the chunks that overlap the box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
