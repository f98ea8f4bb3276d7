// Stand-in for Minecraft's class_310 (MinecraftClient): not Minecraft's code.
package net.minecraft;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import org.jetbrains.annotations.Nullable;
import standin.Console;

/** The client: screens, HUD and overlay drawn into one 427 by 240 frame (854 by 480 at GUI scale 2). */
public class class_310 implements Executor {
    private static class_310 instance;

    @Nullable
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_309 field_1774 = new class_309();
    @Nullable
    public class_437 field_1755;
    @Nullable
    public class_4071 overlay;
    private class_4011 reload;
    private final Path gameDir;
    private final class_1041 window = new class_1041(427, 240);
    private final class_276 framebuffer = new class_276(427, 240);
    private final class_329 hud = new class_329();
    private final class_1142 musicTracker = new class_1142();
    private final class_1144 soundManager = new class_1144();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    private class_310(Path gameDir, String language) {
        this.gameDir = gameDir;
        field_1690.field_1883 = language;
    }

    /** Host: the client for this game directory and language, which becomes the instance. */
    public static class_310 create(Path gameDir, String language) {
        instance = new class_310(gameDir, language);
        return instance;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getFramebuffer */
    public class_276 method_1522() {
        return framebuffer;
    }

    /** getMusicTracker */
    public class_1142 method_1538() {
        return musicTracker;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** Queues the task for the start of the next client tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** setScreen: opens the screen (the title screen starts the menu music), or none. */
    public void method_1507(@Nullable class_437 screen) {
        field_1755 = screen;
        Console.print("screen", screen == null ? "none" : screen.getClass().getSimpleName());
        if (screen instanceof class_442) {
            musicTracker.playMenuMusic();
        }
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** Host: one client tick: the queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: one frame: black, then sky over grass, the entities and HUD when in a world, the screen, the overlay
     * (its reload's next step). */
    public void render(float tickDelta) {
        Arrays.fill(framebuffer.pixels, 0xFF000000);
        class_332 context = new class_332(framebuffer);
        if (field_1724 != null) {
            Arrays.fill(framebuffer.pixels, 0, framebuffer.pixels.length / 2, 0xFF78A7FF);
            Arrays.fill(framebuffer.pixels, framebuffer.pixels.length / 2, framebuffer.pixels.length, 0xFF5D8C3A);
            renderEntities(context, tickDelta);
            hud.method_1753(context, tickDelta);
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, 0, 0, tickDelta);
        }
        if (overlay != null) {
            reload.advance();
            overlay.method_25394(context, 0, 0, tickDelta);
            if (reload.isDone()) {
                overlay = null;
            }
        }
    }

    /**
     * Host: draws the entities within 64 blocks in front of the player through the renderers made by
     * their registered factories, at full light, seen from the player's eyes along the yaw with a
     * 70 degree tall view; the matrices are in blocks at the entity's feet.
     */
    protected void renderEntities(class_332 context, float tickDelta) {
        class_4587 matrices = context.method_51448();
        double focal = window.method_4502() / 2 / Math.tan(Math.toRadians(35));
        double yaw = Math.toRadians(field_1724.method_36454());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        class_238 range = new class_238(field_1724.method_24515()).method_1014(64);
        for (class_1297 entity : field_1724.method_37908().method_8333(field_1724, range, e -> true)) {
            class_5617<?> factory = EntityRendererRegistry.factories().get(entity.method_5864());
            double dx = entity.method_23317() - field_1724.method_23317();
            double dz = entity.method_23321() - field_1724.method_23321();
            double depth = dz * cos - dx * sin;
            if (factory == null || depth < 0.5) {
                continue;
            }
            float scale = (float) (focal / depth);
            matrices.method_22903();
            double up = entity.method_23318() - field_1724.method_23320();
            matrices.method_46416((float) (window.method_4486() / 2.0 - (dx * cos + dz * sin) * scale),
                    (float) (window.method_4502() / 2.0 - up * scale), 0);
            matrices.method_22905(scale, scale, scale);
            @SuppressWarnings("unchecked")
            class_897<class_1297> renderer = (class_897<class_1297>) renderers.computeIfAbsent(entity.method_5864(),
                    type -> factory.create(new class_5617.class_5618()));
            renderer.method_4072(entity, entity.method_36454(), tickDelta, matrices, new class_4597(context), 0xF000F0);
            matrices.method_22909();
        }
    }

    /** Host: F3+T, a resource reload: the loading overlay shows, a step each frame, until it is done. */
    public void reloadResources() {
        reload = new class_4011(0.1f);
        overlay = new class_425(this, reload);
    }

    /** Host: the loading overlay until its reload is done, then the title screen for a few frames. */
    public void startup() {
        reloadResources();
        while (overlay != null) {
            render(0f);
        }
        method_1507(new class_442());
        for (int i = 0; i < 3; i++) {
            render(0f);
        }
    }

    /** Host: F2, a frame drawn now and saved under screenshots/. */
    public void screenshot() {
        render(1.0f);
        class_318.method_1659(gameDir.toFile(), framebuffer, message -> Console.print("screenshot", message.getString()));
    }

    /** Host: a key press (space, GLFW key 32) on the keyboard. */
    public void pressKey() {
        field_1774.method_1466(0L, 32, 57, 1, 0);
    }
}
