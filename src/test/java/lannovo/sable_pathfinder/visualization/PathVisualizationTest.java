package lannovo.sable_pathfinder.visualization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lannovo.sable_pathfinder.SablePathfinder;
import lannovo.sable_pathfinder.network.PathGizmoPayload;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.sublevel.SubLevel;

import host.StandInWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PathVisualizationTest {
    /**
     * Static because the static set-up's handler fills it; it is cleared before each test so every
     * count starts from zero.
     */
    private static final List<PathGizmoPayload> RECEIVED = new ArrayList<>();

    private final ServerLevel level = StandInWorld.level();
    private final ServerPlayer player = StandInWorld.place(this.level, new ServerPlayer(this.level), 0.5, 64, 0.5);

    @BeforeAll
    static void loadTheModAndListenOnTheConnection() {
        IEventBus modBus = BusBuilder.builder().build();
        new SablePathfinder(modBus, Dist.CLIENT);
        // Must run before the lookup below, since the wrapper needs the registration the mod makes
        // in answer to this event.
        modBus.post(new RegisterPayloadHandlersEvent());
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<PathGizmoPayload> registered =
                (PayloadRegistrar.Registration<PathGizmoPayload>) PayloadRegistrar.CLIENTBOUND.get(PathGizmoPayload.TYPE);
        // The wrapper keeps the mod's codec and still calls its handler after recording, so
        // drawing in the second test sees every payload.
        PayloadRegistrar.CLIENTBOUND.put(PathGizmoPayload.TYPE, new PayloadRegistrar.Registration<>(registered.codec(), (payload, context) -> {
            RECEIVED.add(payload);
            registered.handler().handle(payload, context);
        }));
    }

    @BeforeEach
    void switchOn() {
        RECEIVED.clear();
        System.setProperty(PathVisualizationState.PROPERTY, "true");
    }

    @AfterEach
    void switchOff() {
        // Clearing the property keeps it from leaking into later tests in the same JVM.
        System.clearProperty(PathVisualizationState.PROPERTY);
    }

    @Test
    void sendsOnePayloadPerMobWithAnUnfinishedPathInRangeEveryFiveTicks() {
        // Three mobs: one walking near the player, one walking about 200 blocks away, and one with
        // no path; only the first is expected to produce a payload.
        Mob walking = this.walker(2.5, 64, 2.5, new BlockPos(8, 64, 2));
        this.walker(200.5, 64, 0.5, new BlockPos(210, 64, 0));
        StandInWorld.place(this.level, new Mob(this.level), 3.5, 64, 3.5);

        // Nothing goes out on ticks one to four and one payload on the fifth, which is how the
        // five-tick period is checked.
        this.tick(4);
        assertTrue(RECEIVED.isEmpty());
        this.tick(1);
        assertEquals(List.of(walking.getId()), RECEIVED.stream().map(PathGizmoPayload::mobId).toList());
        assertEquals(5, RECEIVED.get(0).segments().size());

        // With the property cleared, the next five ticks send nothing, so the count stays at one.
        System.clearProperty(PathVisualizationState.PROPERTY);
        this.tick(5);
        assertEquals(1, RECEIVED.size());
    }

    @Test
    void subLevelPointsArriveIntactAndAreDrawnWhereTheSubLevelIsNowUntilThePathEnds() {
        SubLevel ship = StandInWorld.ship(this.level, 20, 64, 0);
        Mob mob = this.walker(22.5, 65, 30.5, new BlockPos(22, 65, 0));
        this.tick(5);
        PathGizmoPayload.Point onDeck = RECEIVED.get(0).segments().get(RECEIVED.get(0).segments().size() - 1).to();
        // The target (22, 65, 0) lies on the ship: subtracting the pose position (20, 64, 0) and
        // adding the deck centre (10005, 64, 10005) gives local (10007, 65, 10005), which is
        // onDeck(2, 0). So the point keeps its world block, the ship's id and its plot position.
        assertEquals(new PathGizmoPayload.Point(new BlockPos(22, 65, 0), ship.getUniqueId(), StandInWorld.onDeck(2, 0)), onDeck);

        // Vector3d.add changes the pose in place, so the ship now sits at (20, 67, 0). The local
        // point then maps to (22, 68, 0), drawn at the block centre (22.5, 68, 0.5) rather than at
        // the sent y of 65.
        ship.logicalPose().position().add(0, 3, 0);
        assertTrue(this.drawnPoints().contains(new Vec3(22.5, 68, 0.5)));

        // Ending the path leaves the gizmo drawn for at least 15 more ticks, and it is gone by
        // tick 25.
        mob.getNavigation().moveTo(null);
        this.tick(15);
        assertTrue(this.drawnPoints().contains(new Vec3(22.5, 68, 0.5)));
        this.tick(10);
        assertFalse(this.drawnPoints().contains(new Vec3(22.5, 68, 0.5)));
    }

    private Mob walker(double x, double y, double z, BlockPos target) {
        Mob mob = StandInWorld.place(this.level, new Mob(this.level), x, y, z);
        mob.getNavigation().moveTo(mob.getNavigation().createPath(Set.of(target), 0));
        return mob;
    }

    private List<Vec3> drawnPoints() {
        return StandInWorld.drawFrame().stream().map(VertexConsumer.Vertex::position).toList();
    }

    private void tick(int ticks) {
        StandInWorld.tick(this.level, ticks);
    }
}
