// Stand-in for Minecraft's LivingEntity: sleeping and effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private Optional<BlockPos> sleepingPos = Optional.empty();

    public LivingEntity(Level level) {
        super(level);
    }

    public void startSleeping(BlockPos pos) {
        this.setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        this.sleepingPos = Optional.of(pos);
    }

    public boolean isSleeping() {
        return this.sleepingPos.isPresent();
    }

    public Optional<BlockPos> getSleepingPos() {
        return this.sleepingPos;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Appends even a second instance of the same effect, where Minecraft keeps one per effect
        // and merges the new one into it.
        return this.effects.add(effect);
    }

    public boolean hasEffect(MobEffect effect) {
        return this.effects.stream().anyMatch(instance -> instance.getEffect() == effect);
    }
}
