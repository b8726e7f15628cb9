/*
 * Starts the mod the way NeoForge would on a client and checks two things. Posting the payload
 * registration event must leave the gizmo payload registered as clientbound. Every mixin listed in
 * the entity_pathfinding, villager and client groups of sable_pathfinder.mixins.json must also
 * have been applied to its target.
 */
package lannovo.sable_pathfinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lannovo.sable_pathfinder.network.PathGizmoPayload;

import dev.ryanhcode.sable.mixinhelpers.camera.camera_rotation.EntitySubLevelRotationHelper;

import host.MixinAgent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.AcquirePoi;
import net.minecraft.world.entity.ai.behavior.AssignProfessionFromJobSite;
import net.minecraft.world.entity.ai.behavior.GoToWantedItem;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;
import net.minecraft.world.entity.ai.behavior.SetWalkTargetFromBlockMemory;
import net.minecraft.world.entity.ai.behavior.SocializeAtBell;
import net.minecraft.world.entity.ai.behavior.StrollAroundPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoi;
import net.minecraft.world.entity.ai.behavior.StrollToPoiList;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.pathfinder.Path;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

class SablePathfinderTest {
    @Test
    void startsWithItsPayloadRegisteredAndEveryMixinApplied() throws IOException {
        // Cleared first, so the later assertion proves this constructor's registration and not one
        // left by an earlier test in the same JVM.
        PayloadRegistrar.CLIENTBOUND.remove(PathGizmoPayload.TYPE);
        IEventBus modBus = BusBuilder.builder().build();
        // Dist.CLIENT makes the constructor also subscribe the renderer and register the real
        // client handler.
        new SablePathfinder(modBus, Dist.CLIENT);
        // The bus is built by hand, so the registration event has to be posted here.
        modBus.post(new RegisterPayloadHandlersEvent());
        assertTrue(PayloadRegistrar.CLIENTBOUND.containsKey(PathGizmoPayload.TYPE));

        // Loading each target class applies its mixins.
        List.of(Path.class, PathNavigation.class, ServerLevel.class, AcquirePoi.class,
                AssignProfessionFromJobSite.class, MobEffects.BAD_OMEN.getClass(), GoToWantedItem.class, InteractWithDoor.class,
                LivingEntity.class, PoiManager.class, Raid.class, SetWalkTargetFromBlockMemory.class, StrollToPoi.class,
                StrollAroundPoi.class, StrollToPoiList.class, SocializeAtBell.class, Villager.class, EntitySubLevelRotationHelper.class);
        Set<String> configured = new TreeSet<>();
        // getResourceAsStream gives null when the config is missing, which fails the read below
        // with a NullPointerException.
        try (InputStream config = getClass().getResourceAsStream("/sable_pathfinder.mixins.json")) {
            // Example: the entry villager.VillagerGolemSpawnSubLevelMixin becomes
            // lannovo.sable_pathfinder.mixin.villager.VillagerGolemSpawnSubLevelMixin. A mixin in
            // any other subpackage is not matched, so it is not checked.
            Matcher entry = Pattern.compile("\"((?:entity_pathfinding|villager|client)\\.[\\w$]+)\"")
                    .matcher(new String(config.readAllBytes(), StandardCharsets.UTF_8));
            while (entry.find()) {
                configured.add("lannovo.sable_pathfinder.mixin." + entry.group(1));
            }
        }
        // Mixin records an applied mixin on the mixin's own class info.
        assertEquals(configured, configured.stream().filter(name -> !Mixins.getMixinsForClass(name).isEmpty()).collect(Collectors.toSet()));
        // Any failure MixinAgent collected while transforming the loaded classes also fails the
        // test.
        assertEquals(List.of(), MixinAgent.FAILURES);
    }
}
