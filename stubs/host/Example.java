// Stand-in for the game host in a short single-player session: loads the mod, builds a world with a ship, ticks it and prints what the mod did.
package host;

import lannovo.sable_pathfinder.SablePathfinder;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Pair;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.AcquirePoi;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        new SablePathfinder(modBus, Dist.CLIENT);
        modBus.post(new RegisterPayloadHandlersEvent());

        ServerLevel level = StandInWorld.level();
        SubLevel ship = StandInWorld.ship(level, 20, 64, 0);
        Holder<PoiType> bed = Holder.direct(new PoiType(1, 1));
        BlockPos bedPos = StandInWorld.onDeck(-3, -3);
        level.getPoiManager().add(bedPos, bed);
        level.getPoiManager().add(StandInWorld.onDeck(3, -3), Holder.direct(new PoiType(1, 1)));
        level.getPoiManager().add(StandInWorld.onDeck(0, 3), Holder.direct(new PoiType(32, 6)));
        StandInWorld.place(level, new ServerPlayer(level), 0.5, 64, -4.5);

        Villager walker = StandInWorld.place(level, new Villager(level), 0.5, 64, 0.5);
        walker.getNavigation().moveTo(AcquirePoi.findPathToPois(walker, Set.of(Pair.of(bed, bedPos))));
        System.out.println("Villager on the ground paths to the bed at " + bedPos + " on the ship, ending at "
                + walker.getNavigation().getPath().getTarget());

        Villager sailor = StandInWorld.place(level, new Villager(level), 22.5, 65, 2.5);
        sailor.spawnGolemIfNeeded(level, level.getGameTime(), 5);
        level.getEntitiesOfClass(Mob.class, sailor.getBoundingBox().inflate(16), mob -> mob.getClass() == Mob.class)
                .forEach(golem -> System.out.println("Villager on the ship summoned its golem at " + golem.position()));

        for (int tick = 1; tick <= 40; tick++) {
            if (tick == 12) {
                ship.logicalPose().position().add(0, 0, 3);
                System.out.println("Tick 12: the ship moves 3 blocks south");
            }
            var path = walker.getNavigation().getPath();
            // As in StandInWorld.tick, the time-left check always answers true, with no tick time
            // budget.
            level.tick(() -> true);
            if (path != walker.getNavigation().getPath()) {
                System.out.println("Tick " + tick + ": the walker's path is recomputed");
            }
            if (tick % 10 == 0) {
                draw(tick, walker);
            }
        }

        if (!MixinAgent.FAILURES.isEmpty()) {
            System.err.println("Mixins failed: " + MixinAgent.FAILURES);
            System.exit(1);
        }
    }

    private static void draw(int tick, Villager walker) {
        List<VertexConsumer.Vertex> vertices = StandInWorld.drawFrame();
        System.out.printf("Tick %d: walker at %s, the client draws %d path lines%n", tick, walker.position(), vertices.size() / 2);
        for (int i = 0; i + 1 < vertices.size(); i += 2) {
            System.out.printf("  %s -> %s colour %08x%n", vertices.get(i).position(), vertices.get(i + 1).position(), vertices.get(i).argb());
        }
    }
}
