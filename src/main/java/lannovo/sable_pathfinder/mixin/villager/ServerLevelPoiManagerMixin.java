/*
 * Each getPoiManager call passes the returned PoiManager and the ServerLevel it came from to
 * SablePoiManagerLevels.remember, which records that pairing; the return value is left unchanged.
 */
package lannovo.sable_pathfinder.mixin.villager;

import lannovo.sable_pathfinder.villager.SablePoiManagerLevels;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerLevel.class, priority = 2000)
public abstract class ServerLevelPoiManagerMixin {
    @Inject(method = "getPoiManager", at = @At("RETURN"))
    private void sablePathfinder$rememberPoiManagerLevel(CallbackInfoReturnable<PoiManager> cir) {
        SablePoiManagerLevels.remember(cir.getReturnValue(), (ServerLevel) (Object) this);
    }
}
