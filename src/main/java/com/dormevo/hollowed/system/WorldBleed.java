/*
 * Reads machine properties once, in the constructor, and later reveals one of them to a player as
 * a timed series of chat lines. tick gates each player on hollowing of at least 0.6 and a
 * per-player cooldown, then rolls a chance. triggerWorldBleed picks a kind through
 * selectInfoToReveal, records it in revealedInfo, turns it into text with formatBleedMessage, and
 * hands it to sendBleedSequence, which sends the parts from a background thread.
 */
package com.dormevo.hollowed.system;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.network.HollowedNetworking;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Sends chat messages built from properties of the machine running this code, to the player who
 * hosts it alone. Each kind is sent at most once per player, and "final" is sent on every later
 * bleed.
 */
public class WorldBleed {

    /**
     * Holds the method_8510 time of each player's last bleed that tick rolled. A missing entry
     * counts as 0.
     */
    private Map<UUID, Long> lastBleed = new HashMap<>();
    /**
     * Lists the kinds already shown to each player. selectInfoToReveal checks it to avoid repeats.
     */
    private Map<UUID, List<String>> revealedInfo = new HashMap<>();
    private Random random = new Random();

    private static final long COOLDOWN = 6000L; // 5 minutes

    // Real info we can safely access
    private String osName;
    private String userName;
    private String computerName;
    private String javaVersion;
    private String timeZone;

    /**
     * The inner try covers the host name lookup, so a failure there only sets computerName. The
     * outer catch resets all five values.
     */
    public WorldBleed() {
        // Gather safe system information
        try {
            // The second argument is the value used when the property is absent.
            osName = System.getProperty("os.name", "unknown");
            userName = System.getProperty("user.name", "Player");
            javaVersion = System.getProperty("java.version", "unknown");
            timeZone = TimeZone.getDefault().getDisplayName();

            try {
                computerName = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                computerName = "unknown";
            }
        } catch (Exception e) {
            osName = "unknown";
            userName = "Player";
            computerName = "unknown";
            javaVersion = "unknown";
            timeZone = "unknown";
        }
    }

    public void tick(MinecraftServer server) {
        long currentTime = server.method_30002().method_8510();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();

            float hollowing = Hollowed.getHollowingManager().getHollowing(player);

            // Only at 0.6+ hollowing
            if (hollowing < 0.6f) continue;

            long lastTime = lastBleed.getOrDefault(uuid, 0L);
            if (currentTime - lastTime < COOLDOWN) continue;

            // At hollowing 1.0 the chance per call is 0.4 * 0.0002 = 0.00008. At 0.6 it is 0.
            float chance = (hollowing - 0.6f) * 0.0002f;
            if (random.nextFloat() < chance) {
                triggerWorldBleed(player, hollowing);
                // The time is stamped even when triggerWorldBleed returns early for a player who
                // is not the host, so that player also waits out the cooldown.
                lastBleed.put(uuid, currentTime);
            }
        }
    }

    private void triggerWorldBleed(class_3222 player, float hollowing) {
        // The machine's details belong to its own user: a player joining from elsewhere, on a
        // dedicated or LAN server, is shown none of them.
        if (!player.method_5682().method_19466(player.method_7334())) return;

        UUID uuid = player.method_5667();

        // Track what we've revealed
        revealedInfo.computeIfAbsent(uuid, k -> new ArrayList<>());
        List<String> revealed = revealedInfo.get(uuid);

        // Pick info we haven't revealed yet
        String infoToReveal = selectInfoToReveal(revealed, hollowing);
        if (infoToReveal == null) return;

        // "final" is added as well, so once every kind has been revealed, the list grows by one
        // "final" on each later bleed.
        revealed.add(infoToReveal);

        // Immersive reveal sequence
        HollowedNetworking.sendVignette(player, 0.5f);
        HollowedNetworking.sendSilence(player, true);
        HollowedNetworking.sendGlitchPulse(player);

        String message = formatBleedMessage(infoToReveal, hollowing);
        sendBleedSequence(player, message, hollowing);

        Hollowed.getHollowingManager().addHollowing(player, 0.03f);
    }

    private String selectInfoToReveal(List<String> alreadyRevealed, float hollowing) {
        List<String> available = new ArrayList<>();

        // At hollowing 0.7, once these four have been shown, the list is empty and "final" is
        // returned. At 0.8 or above, "java" and "timezone" become available first.
        if (!alreadyRevealed.contains("username")) available.add("username");
        if (!alreadyRevealed.contains("os")) available.add("os");
        if (!alreadyRevealed.contains("time")) available.add("time");
        if (!alreadyRevealed.contains("computer")) available.add("computer");

        if (hollowing >= 0.8f) {
            if (!alreadyRevealed.contains("java")) available.add("java");
            if (!alreadyRevealed.contains("timezone")) available.add("timezone");
        }

        if (available.isEmpty()) return "final";

        return available.get(random.nextInt(available.size()));
    }

    private String formatBleedMessage(String infoType, float hollowing) {
        // A new formatter is made on each call, and it formats the clock time of the machine
        // running this code in its default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(new Date());

        return switch (infoType) {
            case "username" -> "We know your name, " + userName + ".";
            case "os" -> "You're running " + osName + ". We can see your screen.";
            case "time" -> "It's " + currentTime + " where you are. Shouldn't you be sleeping?";
            case "computer" -> "Hello, " + computerName + ".";
            case "java" -> "Java " + javaVersion + ". We're inside your runtime.";
            case "timezone" -> "We know you're in " + timeZone + ". We know where you are.";
            case "final" -> userName + ". We've always known everything about you.";
            default -> "We see you.";
        };
    }

    private void sendBleedSequence(class_3222 player, String message, float hollowing) {
        // The steps land about 0.5, 2.0, 2.5, 4.5 and 6.5 seconds after the trigger. Each one is
        // sent back through method_5682().execute, so the chat and network calls run on the
        // server's executor and not on this thread.
        new Thread(() -> {
            try {
                Thread.sleep(500);
                player.method_5682().execute(() -> {
                    player.method_7353(class_2561.method_43470(""), false);
                    player.method_7353(
                        class_2561.method_43470("// accessing external data...").method_27692(class_124.field_1063),
                        false
                    );
                });

                Thread.sleep(1500);
                player.method_5682().execute(() ->
                    HollowedNetworking.sendScreenTear(player)
                );

                Thread.sleep(500);
                player.method_5682().execute(() ->
                    player.method_7353(
                        class_2561.method_43470(message).method_27692(class_124.field_1079),
                        false
                    )
                );

                Thread.sleep(2000);
                player.method_5682().execute(() -> {
                    // hollowing is the value captured when the bleed was triggered, not the value
                    // at this point.
                    if (hollowing >= 0.75f) {
                        player.method_7353(
                            class_2561.method_43470("// This is not just a game anymore.")
                                .method_27695(class_124.field_1079, class_124.field_1056),
                            false
                        );
                    }
                });

                Thread.sleep(2000);
                player.method_5682().execute(() -> {
                    // This undoes the silence and the 0.5 vignette that triggerWorldBleed sent
                    // before the sequence began.
                    HollowedNetworking.sendSilence(player, false);
                    HollowedNetworking.sendVignette(player, 0.1f);
                });

            } catch (InterruptedException ignored) {}
        }).start();
    }

    public void forceTrigger(class_3222 player) {
        triggerWorldBleed(player,
            Hollowed.getHollowingManager().getHollowing(player));
    }

    /**
     * These return the values gathered in the constructor, or their fallbacks.
     */
    public String getUserName() { return userName; }
    public String getComputerName() { return computerName; }
    public String getOsName() { return osName; }
}
