// Stand-in for Fabric Loader's launcher: not Fabric's code. Reads fabric.mod.json, applies the mixins, calls the entrypoints, starts the game.
package standin.loader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launch {
    private static IMixinTransformer transformer;

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        launch(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** One session: a fresh class loader, so the mod's statics start anew each time. */
    public static void launch(String[] args, BufferedReader in) throws Exception {
        String gameDir = "run";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = args[i + 1];
            }
        }
        System.setProperty("standin.gameDir", gameDir);

        JsonObject mod;
        try (InputStream s = Launch.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (s == null) {
                throw new IllegalStateException("fabric.mod.json is not on the classpath");
            }
            mod = JsonParser.parseReader(new InputStreamReader(s, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        GameClassLoader loader = new GameClassLoader(Launch.class.getClassLoader(), boot(mod));
        Thread.currentThread().setContextClassLoader(loader);

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        call(loader, entrypoints, "main", "net.fabricmc.api.ModInitializer", "onInitialize");
        call(loader, entrypoints, "client", "net.fabricmc.api.ClientModInitializer", "onInitializeClient");

        Class<?> game;
        try {
            game = loader.loadClass("standin.game.Game");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The stand-in game standin.game.Game is not on the classpath", e);
        }
        invoke(game.getMethod("run", String[].class, BufferedReader.class), null, args, in);
    }

    /** Mixin is booted once per JVM: a second transformer cannot be made. */
    private static synchronized IMixinTransformer boot(JsonObject mod) throws Exception {
        if (transformer == null) {
            MixinBootstrap.init();
            // Each mixins entry is read as a plain config name, so getAsString fails on the object
            // form {"config": ..., "environment": ...}, which Fabric Loader accepts and which
            // limits a config to one side there.
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            if (MixinService.factory == null) {
                throw new IllegalStateException("Mixin offered no transformer factory");
            }
            transformer = MixinService.factory.createTransformer();
        }
        return transformer;
    }

    private static void call(ClassLoader loader, JsonObject entrypoints, String kind, String type, String method)
            throws Exception {
        if (entrypoints == null || !entrypoints.has(kind)) {
            return;
        }
        Method m = loader.loadClass(type).getMethod(method);
        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
            // Each entrypoint entry must be a plain class name with a no-argument constructor.
            // Fabric Loader also accepts objects with "adapter" and "value" fields, and
            // "Class::member" references; here the first fails in getAsString and the second in
            // loadClass.
            invoke(m, loader.loadClass(name.getAsString()).getDeclaredConstructor().newInstance());
        }
    }

    private static void invoke(Method m, Object target, Object... args) throws Exception {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) {
                throw cause;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw e;
        }
    }
}
