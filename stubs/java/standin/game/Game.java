// Stand-in for Minecraft's game: not Minecraft's code. A single-player session driven by typed lines:
// the client starts, the world "New World" is created or loaded, the integrated server starts, the
// player joins, and from then on the server ticks 20 times a second.
package standin.game;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2170;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_418;
import net.minecraft.class_442;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import standin.Console;

public final class Game {
    private static final String END = "\u0000end";

    private final MinecraftServer server;
    private final class_3222 player;
    private final class_310 client;
    private final class_746 clientPlayer;
    private long waitUntil;

    private Game(Path gameDir, String username, String language) throws IOException {
        client = class_310.create(gameDir, language);
        client.startup();
        Path worldDir = gameDir.resolve("saves").resolve("New World");
        Files.createDirectories(worldDir);
        Path levelDat = worldDir.resolve("level.dat");
        if (!Files.exists(levelDat)) {
            class_2487 data = new class_2487();
            data.method_10582("LevelName", "New World");
            data.method_10582("generatorName", "flat");
            class_2487 root = new class_2487();
            root.method_10566("Data", data);
            class_2507.method_30614(root, levelDat.toFile());
        }
        String levelName = class_2507.method_30613(levelDat.toFile()).method_10562("Data").method_10558("LevelName");
        server = new MinecraftServer(worldDir, levelName, username);
        World.populate(server.method_30002());
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandManager().getDispatcher(),
                new class_7157(), class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        Console.print("server", "started \"" + levelName + "\"");

        player = new class_3222(server, server.method_30002(), username);
        player.method_5814(0.5, World.SPAWN_Y, 0.5);
        World.fillInventory(player);
        server.method_30002().method_8649(player);
        server.method_3760().method_14571().add(player);
        ServerPlayNetworking.connect(player);
        clientPlayer = new class_746(server.method_30002(), username);
        client.field_1724 = clientPlayer;
        syncClientPlayer();
        client.method_1507(null);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {
        }, server);
        Console.print("join", username + " joined the game");
    }

    public static void run(String[] args, BufferedReader in) throws Exception {
        String username = option(args, "--username", "hollow_dev");
        String language = option(args, "--lang", "en_us");
        Game game = new Game(FabricLoader.getInstance().getGameDir(), username, language);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                Console.print("error", e.toString());
            }
            lines.add(END);
        }, "Input reader");
        reader.setDaemon(true);
        reader.start();
        game.loop(lines);
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }

    /**
     * One tick each 50 ms; the typed lines run between ticks, on the same thread, even while the ticks run late.
     * A line's own time is not owed as ticks afterwards. A disconnect ends the session as quit does.
     */
    private void loop(BlockingQueue<String> lines) throws Exception {
        server.setThread(Thread.currentThread());
        long next = System.nanoTime();
        while (!player.method_14239()) {
            long wait = next - System.nanoTime();
            if (next < waitUntil) {
                Thread.sleep(Math.max(0, wait / 1_000_000));
            }
            String line = next < waitUntil ? null : lines.poll(Math.max(0, wait), TimeUnit.NANOSECONDS);
            if (line == null) {
                tick();
                next += 50_000_000L;
            } else if (line.equals(END) || line.trim().equals("quit")) {
                break;
            } else {
                try {
                    handle(line.trim());
                } catch (RuntimeException e) {
                    Console.print("error", e.toString());
                }
                next = Math.max(next, System.nanoTime());
            }
        }
        quit();
    }

    private void tick() {
        server.tick();
        syncClientPlayer();
        client.tick();
        client.render(1.0f);
    }

    /** The client's place follows the server's player; its view turns only by the look line or a position-and-look packet. */
    private void syncClientPlayer() {
        clientPlayer.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
    }

    private void handle(String line) throws Exception {
        String[] words = line.split("\\s+");
        class_3218 world = server.method_30002();
        if (line.startsWith("/")) {
            try {
                server.getCommandManager().getDispatcher().execute(line.substring(1), new class_2168(server, player));
            } catch (CommandSyntaxException e) {
                Console.print("error", e.getMessage());
            }
            return;
        }
        switch (words[0]) {
            case "" -> {
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0 && !player.method_14239(); i--) {
                    tick();
                }
            }
            case "wait" -> waitUntil = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
            case "entities" -> {
                for (class_1297 entity : world.getEntities()) {
                    if (entity != player && !entity.isRemoved()) {
                        Console.print("entity", class_7923.field_41177.getId(entity.method_5864()) + String.format(
                                " at %.2f, %.2f, %.2f facing %.1f", entity.method_23317(), entity.method_23318(),
                                entity.method_23321(), entity.method_36454())
                                + (entity instanceof class_1308 mob && mob.method_5987() ? ", ai off" : ""));
                    }
                }
            }
            case "summon" -> {
                class_1299<?> type = class_7923.field_41177.get(id(words[1]));
                class_1297 entity = type.create(world);
                entity.method_5814(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                world.method_8649(entity);
            }
            case "kill" -> {
                class_1299<?> type = class_7923.field_41177.get(id(words[1]));
                class_1297 nearest = null;
                for (class_1297 entity : world.getEntities()) {
                    if (entity.method_5864() == type && entity != player && entity.method_5805()
                            && (nearest == null || entity.method_5739(player) < nearest.method_5739(player))) {
                        nearest = entity;
                    }
                }
                if (nearest instanceof net.minecraft.class_1309 living) {
                    living.method_31472();
                    ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(living, new class_1282("died", player));
                } else {
                    Console.print("error", "No " + words[1] + " nearby");
                }
            }
            case "break" -> {
                class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                class_2680 state = world.method_8320(pos);
                class_2586 blockEntity = world.method_8321(pos);
                world.method_8501(pos, class_2246.field_10124.method_9564());
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
            }
            case "tp" -> player.method_20620(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "look" -> {
                player.method_36456(Float.parseFloat(words[1]));
                player.method_36457(Float.parseFloat(words[2]));
                clientPlayer.turn(player.method_36454(), player.method_36455());
            }
            case "sleep" -> {
                class_2338 bed = World.findBed(world, player.method_24515());
                if (bed == null) {
                    Console.print("error", "No bed nearby");
                } else {
                    player.method_18403(bed);
                }
            }
            case "wake" -> player.method_7358(false, true);
            case "die" -> {
                class_1282 source = new class_1282("died", null);
                Console.print("death", source.method_5506(player).getString());
                player.setDead(true);
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, source);
                client.method_1507(new class_418(source.method_5506(player), false));
            }
            case "respawn" -> {
                player.setDead(false);
                player.method_20620(0.5, World.SPAWN_Y, 0.5);
                client.method_1507(null);
            }
            case "screen" -> client.method_1507(switch (words[1]) {
                case "title" -> new class_442();
                case "inventory" -> {
                    Console.print("inventory", inventory());
                    yield new class_490(clientPlayer);
                }
                default -> null;
            });
            case "reload" -> client.reloadResources();
            case "key" -> client.pressKey();
            case "screenshot" -> client.screenshot();
            case "task" -> standin.Tasks.LIST.get(Integer.parseInt(words[1])).accept(server);
            default -> Console.print("error", "Unknown line: " + line);
        }
    }

    /** What the inventory screen shows: each filled slot of the player's inventory. */
    private String inventory() {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (!player.method_31548().method_5438(i).method_7960()) {
                slots.append(slots.length() == 0 ? "" : ", ").append(i).append(": ").append(player.method_31548().method_5438(i));
            }
        }
        return slots.toString();
    }

    private static class_2960 id(String name) {
        return name.contains(":") ? new class_2960(name) : new class_2960("minecraft", name);
    }

    private void quit() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        player.disconnect();
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        Console.print("server", "stopped");
    }
}
