/*
 * Defines the "hollowed" channel ids and pairs each server-side send helper with a client receiver
 * that decodes the same fields in the same order and applies them to HollowedClient. Each receiver
 * reads its buffer inside the networking callback and then passes only the decoded values to
 * client.execute, so the HollowedClient calls run on the client thread. The language query is a
 * round trip. sendLanguageRequest sends an empty packet, the client answers on LANGUAGE_RESPONSE
 * with its language string, and the server stores that string through Hollowed.getLanguageBleed().
 * The client must call registerClientReceivers and the server must call registerServerReceivers
 * before the matching packets arrive, or those packets are not handled here.
 */
package com.dormevo.hollowed.network;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.HollowedClient;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Klient–serwer (S2C oraz C2S).
 */
public class HollowedNetworking {

    /**
     * The sender and receiver share these constants, so the path of each channel is the same on
     * both sides; the namespace "hollowed" is written out in every id.
     */
    public static final class_2960 SILENCE = new class_2960("hollowed", "silence");
    public static final class_2960 HOLLOWING_SYNC = new class_2960("hollowed", "hollowing");
    public static final class_2960 VIGNETTE = new class_2960("hollowed", "vignette");
    public static final class_2960 DISTORTION = new class_2960("hollowed", "distortion");
    public static final class_2960 COLLAPSE_START = new class_2960("hollowed", "collapse_start");
    public static final class_2960 COLLAPSE_PHASE = new class_2960("hollowed", "collapse_phase");
    public static final class_2960 FAKE_CRASH = new class_2960("hollowed", "fake_crash");
    public static final class_2960 GLITCH_INTENSITY = new class_2960("hollowed", "glitch_intensity");
    public static final class_2960 GLITCH_PULSE = new class_2960("hollowed", "glitch_pulse");
    public static final class_2960 SCREEN_TEAR = new class_2960("hollowed", "screen_tear");
    public static final class_2960 SKY_CORRUPTION = new class_2960("hollowed", "sky_corruption");
    public static final class_2960 BREATH_EFFECT = new class_2960("hollowed", "breath");
    public static final class_2960 DAMAGE_FLASH = new class_2960("hollowed", "damage_flash");
    public static final class_2960 FALSE_PRESENCE = new class_2960("hollowed", "false_presence");

    // Language query: request is S2C, response is C2S
    public static final class_2960 LANGUAGE_REQUEST = new class_2960("hollowed", "lang_req");
    public static final class_2960 LANGUAGE_RESPONSE = new class_2960("hollowed", "lang_res");

    /**
     * There is one global receiver per server-to-client channel. Fields are read from buf before
     * client.execute because Fabric only guarantees the buffer during the callback, so the
     * deferred task captures plain values instead of the buffer.
     */
    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(SILENCE, (client, handler, buf, sender) -> {
            boolean silent = buf.readBoolean();
            client.execute(() -> HollowedClient.setSilenceActive(silent));
        });

        ClientPlayNetworking.registerGlobalReceiver(HOLLOWING_SYNC, (client, handler, buf, sender) -> {
            float level = buf.readFloat();
            client.execute(() -> HollowedClient.setHollowingLevel(level));
        });

        ClientPlayNetworking.registerGlobalReceiver(VIGNETTE, (client, handler, buf, sender) -> {
            float intensity = buf.readFloat();
            client.execute(() -> HollowedClient.setVignetteIntensity(intensity));
        });

        ClientPlayNetworking.registerGlobalReceiver(DISTORTION, (client, handler, buf, sender) -> {
            float intensity = buf.readFloat();
            // The read order must mirror sendDistortion: a float intensity first, then an int
            // duration.
            int duration = buf.readInt();
            client.execute(() -> HollowedClient.setDistortion(intensity, duration));
        });

        // This packet has no payload. It sets collapsing and also resets the phase to 1, so a
        // repeated start after phase 3 puts the client back at phase 1.
        ClientPlayNetworking.registerGlobalReceiver(COLLAPSE_START, (client, handler, buf, sender) ->
                client.execute(() -> { HollowedClient.setCollapsing(true); HollowedClient.setCollapsePhase(1); })
        );

        // Phase values come from sendCollapsePhase unchanged and are not range-checked on either
        // side.
        ClientPlayNetworking.registerGlobalReceiver(COLLAPSE_PHASE, (client, handler, buf, sender) -> {
            int phase = buf.readInt();
            client.execute(() -> HollowedClient.setCollapsePhase(phase));
        });

        ClientPlayNetworking.registerGlobalReceiver(FAKE_CRASH, (client, handler, buf, sender) ->
                client.execute(() -> HollowedClient.triggerFakeCrash())
        );

        ClientPlayNetworking.registerGlobalReceiver(GLITCH_INTENSITY, (client, handler, buf, sender) -> {
            float intensity = buf.readFloat();
            client.execute(() -> HollowedClient.setGlitchIntensity(intensity));
        });

        ClientPlayNetworking.registerGlobalReceiver(GLITCH_PULSE, (client, handler, buf, sender) ->
                client.execute(HollowedClient::triggerGlitchPulse)
        );

        ClientPlayNetworking.registerGlobalReceiver(SCREEN_TEAR, (client, handler, buf, sender) ->
                client.execute(HollowedClient::triggerScreenTear)
        );

        ClientPlayNetworking.registerGlobalReceiver(SKY_CORRUPTION, (client, handler, buf, sender) -> {
            boolean active = buf.readBoolean();
            client.execute(() -> HollowedClient.setSkyCorruption(active));
        });

        ClientPlayNetworking.registerGlobalReceiver(BREATH_EFFECT, (client, handler, buf, sender) -> {
            boolean active = buf.readBoolean();
            client.execute(() -> HollowedClient.setBreathEffect(active));
        });

        ClientPlayNetworking.registerGlobalReceiver(DAMAGE_FLASH, (client, handler, buf, sender) ->
                client.execute(HollowedClient::triggerDamageFlash)
        );

        // The fields are three doubles (x, y, z) followed by an int duration, exactly the order
        // sendFalsePresence writes them.
        ClientPlayNetworking.registerGlobalReceiver(FALSE_PRESENCE, (client, handler, buf, sender) -> {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            int duration = buf.readInt();
            client.execute(() -> HollowedClient.triggerFalsePresence(x, y, z, duration));
        });

        // The reply is built inside client.execute, because client.field_1690.field_1883 is read
        // on the client thread. The same string is written with method_10814 and sent back on
        // LANGUAGE_RESPONSE.
        ClientPlayNetworking.registerGlobalReceiver(LANGUAGE_REQUEST, (client, handler, buf, sender) ->
                client.execute(() -> {
                    String lang = client.field_1690.field_1883;
                    class_2540 response = PacketByteBufs.create();
                    response.method_10814(lang);
                    ClientPlayNetworking.send(LANGUAGE_RESPONSE, response);
                })
        );
    }

    /**
     * LANGUAGE_RESPONSE is the only client-to-server channel. The string is read immediately, then
     * stored under player.method_5667() inside server.execute, so the language store is touched
     * only on the server thread.
     */
    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(LANGUAGE_RESPONSE, (server, player, handler, buf, sender) -> {
            // method_19772 must read what method_10814 wrote on the client; no other fields
            // follow.
            String lang = buf.method_19772();
            server.execute(() ->
                    Hollowed.getLanguageBleed().setPlayerLanguage(player.method_5667(), lang)
            );
        });
    }

    /**
     * Each send helper allocates a fresh buffer per call and writes fields in the order its
     * receiver reads them.
     */
    public static void sendSilence(class_3222 player, boolean silent) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(silent);
        ServerPlayNetworking.send(player, SILENCE, buf);
    }

    public static void sendHollowingSync(class_3222 player, float level) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeFloat(level);
        ServerPlayNetworking.send(player, HOLLOWING_SYNC, buf);
    }

    public static void sendVignette(class_3222 player, float intensity) {
        class_2540 buf = PacketByteBufs.create();
        // The intensity is clamped to the range 0 to 1 before sending. For example, 1.4 is sent as
        // 1.0 and -0.2 is sent as 0.0. sendGlitchIntensity and sendDistortion send their intensity
        // unclamped.
        buf.writeFloat(Math.max(0, Math.min(1.0f, intensity)));
        ServerPlayNetworking.send(player, VIGNETTE, buf);
    }

    public static void sendDistortion(class_3222 player, float intensity, int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeFloat(intensity);
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, DISTORTION, buf);
    }

    /**
     * The buffer is empty, because the channel id alone is the signal; the same holds for
     * FAKE_CRASH, GLITCH_PULSE, SCREEN_TEAR, DAMAGE_FLASH and LANGUAGE_REQUEST.
     */
    public static void sendCollapseStart(class_3222 player) {
        ServerPlayNetworking.send(player, COLLAPSE_START, PacketByteBufs.create());
    }

    public static void sendCollapsePhase(class_3222 player, int phase) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(phase);
        ServerPlayNetworking.send(player, COLLAPSE_PHASE, buf);
    }

    public static void sendFakeCrash(class_3222 player) {
        ServerPlayNetworking.send(player, FAKE_CRASH, PacketByteBufs.create());
    }

    public static void sendGlitchIntensity(class_3222 player, float intensity) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeFloat(intensity);
        ServerPlayNetworking.send(player, GLITCH_INTENSITY, buf);
    }

    public static void sendGlitchPulse(class_3222 player) {
        ServerPlayNetworking.send(player, GLITCH_PULSE, PacketByteBufs.create());
    }

    public static void sendScreenTear(class_3222 player) {
        ServerPlayNetworking.send(player, SCREEN_TEAR, PacketByteBufs.create());
    }

    public static void sendSkyCorruption(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        ServerPlayNetworking.send(player, SKY_CORRUPTION, buf);
    }

    public static void sendBreathEffect(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        ServerPlayNetworking.send(player, BREATH_EFFECT, buf);
    }

    public static void sendDamageFlash(class_3222 player) {
        ServerPlayNetworking.send(player, DAMAGE_FLASH, PacketByteBufs.create());
    }

    /**
     * Coordinates go as doubles, so positions keep full precision instead of being rounded to
     * block coordinates.
     */
    public static void sendFalsePresence(class_3222 player, double x, double y, double z, int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, FALSE_PRESENCE, buf);
    }

    /**
     * This only starts the query. The answer arrives later through the LANGUAGE_RESPONSE receiver,
     * not as a return value.
     */
    public static void sendLanguageRequest(class_3222 player) {
        ServerPlayNetworking.send(player, LANGUAGE_REQUEST, PacketByteBufs.create());
    }
}
