// Stand-in for the mod loader's Mixin bootstrap: a Java agent that applies sable_pathfinder.mixins.json at class load.
package host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    /**
     * The JVM loads a class unchanged when its transformer throws, so every failure is kept here
     * for the run and the tests to check.
     */
    public static final List<String> FAILURES = new CopyOnWriteArrayList<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        Mixins.addConfiguration("sable_pathfinder.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Single player: the client mixins apply beside the server ones.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only Minecraft and Sable classes go through Mixin here; returning null tells the
                // JVM to load the class bytes unchanged.
                if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("dev/ryanhcode/"))) {
                    return null;
                }
                try {
                    return MixinStandInService.transformer().transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    FAILURES.add(name + ": " + failure);
                    System.err.println("MIXIN FAILED on " + name + ", the class loads unchanged:");
                    failure.printStackTrace();
                    return null;
                }
            }
        });
    }
}
