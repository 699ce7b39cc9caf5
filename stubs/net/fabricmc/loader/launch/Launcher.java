// Stand-in for the mod loader's launcher (the host cannot be had here): loads the game and the mod through Mixin.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Reads fabric.mod.json, registers its mixin configs, loads the game, the mod and the class it is
 * asked to run through a class loader that passes their bytes through Mixin, calls the "main"
 * entrypoints and, on a client, the "client" ones, then runs that class's static method.
 * Usage: Launcher CLASS [METHOD], with the game directory in -Dfabric.gameDir (default "run").
 */
public final class Launcher {
    private static IMixinTransformer transformer;

    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        launch(Path.of(System.getProperty("fabric.gameDir", "run")), true, args[0], args.length > 1 ? args[1] : "run");
    }

    /** Each launch loads a fresh game and mod, so nothing carries over from an earlier one. */
    public static synchronized void launch(Path gameDir, boolean client, String className, String methodName) throws Throwable {
        Files.createDirectories(gameDir);
        System.setProperty("fabric.gameDir", gameDir.toAbsolutePath().toString());
        JsonObject mod;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("no fabric.mod.json on the class path");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (transformer == null) transformer = bootMixin(mod);

        ClassLoader loader = new TransformingClassLoader(Launcher.class.getClassLoader(), transformer);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            runEntrypoints(mod, "main", "onInitialize", loader);
            if (client) runEntrypoints(mod, "client", "onInitializeClient", loader);
            loader.loadClass(className).getMethod(methodName).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static IMixinTransformer bootMixin(JsonObject mod) {
        MixinBootstrap.init();
        if (mod.has("mixins")) {
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        // Mixin starts in PREINIT and applies nothing there.
        service.enterPhase(MixinEnvironment.Phase.DEFAULT);
        return service.createTransformer();
    }

    private static void runEntrypoints(JsonObject mod, String key, String method, ClassLoader loader) throws Exception {
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(key)) return;
        for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            Object entrypoint = loader.loadClass(name.getAsString()).getConstructor().newInstance();
            entrypoint.getClass().getMethod(method).invoke(entrypoint);
        }
    }
}
