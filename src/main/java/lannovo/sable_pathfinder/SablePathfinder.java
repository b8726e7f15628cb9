/*
 * Mod entry point that wires the path-gizmo network payload and, on a physical client, the gizmo
 * drawing. The constructor keeps the side and subscribes registerPayloads to the mod bus. NeoForge
 * later posts the registration event, and registerPayloads picks either the real client handler or
 * a no-op by that stored side. Rendering hooks onto the game event bus, not the mod bus.
 */
package lannovo.sable_pathfinder;

import lannovo.sable_pathfinder.client.PathGizmoClient;
import lannovo.sable_pathfinder.network.PathGizmoPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SablePathfinder.MOD_ID)
public final class SablePathfinder {
    public static final String MOD_ID = "sable_pathfinder";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private final Dist dist;

    /**
     * Everything else is applied by the mixins; the mod itself only carries the path gizmos from
     * the server to the client, which draws them.
     */
    public SablePathfinder(IEventBus modEventBus, Dist dist) {
        // Kept because registerPayloads runs later, when NeoForge posts the registration event on
        // the mod bus.
        this.dist = dist;
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, this::registerPayloads);
        if (dist.isClient()) {
            NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, PathGizmoClient::render);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // A dedicated server never receives the payload, and must not load the client's drawing code.
        event.registrar("1").playToClient(PathGizmoPayload.TYPE, PathGizmoPayload.STREAM_CODEC,
                this.dist.isClient() ? PathGizmoClient::handle : (payload, context) -> { });
    }
}
