/*
 * Creates sound events under the "hollowed" namespace and registers them into
 * class_7923.field_41172 as the static fields initialize, in declaration order. Each event is
 * built by class_3414.method_47908 from the same id it is registered under. The public register()
 * only logs, but calling it loads the class and so runs every registration above.
 */
package com.dormevo.hollowed.registry;

import com.dormevo.hollowed.Hollowed;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Dźwięki Hollowed.
 */
public class HollowedSounds {

    // Ambient
    public static final class_3414 AMBIENT_DRONE = register("ambient_drone");
    public static final class_3414 AMBIENT_WHISPER = register("ambient_whisper");
    public static final class_3414 HEARTBEAT = register("heartbeat");
    public static final class_3414 HEARTBEAT_FAST = register("heartbeat_fast");

    // Watcher
    public static final class_3414 WATCHER_APPEAR = register("watcher_appear");
    public static final class_3414 WATCHER_VANISH = register("watcher_vanish");
    public static final class_3414 WATCHER_BREATH = register("watcher_breath");
    public static final class_3414 ABSENCE_WHISPER = register("absence_whisper");

    // Collapse
    public static final class_3414 COLLAPSE_DRONE = register("collapse_drone");
    public static final class_3414 COLLAPSE_RUMBLE = register("collapse_rumble");

    // False events
    public static final class_3414 FALSE_STEP = register("false_step");
    public static final class_3414 FALSE_BREATH = register("false_breath");

    /**
     * One id object serves as both the registry key and the event's own id, so the two cannot
     * differ.
     */
    private static class_3414 register(String name) {
        class_2960 id = new class_2960("hollowed", name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * This overload takes no arguments and registers nothing itself. Its call forces class
     * initialization, which has already registered all the sound fields before the log line runs.
     */
    public static void register() {
        Hollowed.LOGGER.debug("Registering sounds");
        // `register` already called above — this is a marker.
    }
}
