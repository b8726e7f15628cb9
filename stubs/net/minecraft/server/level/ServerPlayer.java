// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    private BlockPos raidOmenPosition;

    /**
     * Minecraft's ServerPlayer also needs the server and a game profile, and extends Player.
     */
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level();
    }

    public void setRaidOmenPosition(BlockPos pos) {
        this.raidOmenPosition = pos;
    }
}
