// Stand-in for Minecraft's class_1937 (World): not Minecraft's code. A flat world that stores block states,
// block entities and entities, and ticks them; every change a player would see is printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;
import standin.Console;

/**
 * A flat world kept in maps that runs each tick in one pass and prints every change a player would
 * see, with no chunks, no lighting and no packets.
 */
public class class_1937 implements class_4538, class_1924, class_1945 {
    /** Grass on top at y = -61, as a superflat world has it. */
    public static final int GROUND_Y = -61;

    private final boolean isClient;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private long time;
    private long timeOfDay;

    public class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    /** Advances the clocks, ticks every entity and drops the removed ones. */
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (entity.method_5805()) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::isRemoved);
    }

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    protected void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    @Override
    public boolean method_8608() {
        return isClient;
    }

    public class_5321<class_1937> method_27983() {
        return new class_5321<>(new class_2960("minecraft", "overworld"));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.method_10264();
        // Gives plain air below the bottom and above the ground at any height, whereas Minecraft
        // gives void air outside the height range.
        if (y < method_31607()) {
            return class_2246.field_10124.method_9564();
        }
        // Puts stone at y -64 and -63, where a default superflat world has bedrock at -64 and dirt
        // at -63; only -62 is dirt here.
        if (y < GROUND_Y - 1) {
            return class_2246.field_10340.method_9564();
        }
        if (y < GROUND_Y) {
            return class_2246.field_10566.method_9564();
        }
        return (y == GROUND_Y ? class_2246.field_10219 : class_2246.field_10124).method_9564();
    }

    @Override
    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void addBlockEntity(class_2586 blockEntity) {
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old.equals(state)) {
            return false;
        }
        blocks.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
        }
        Console.print("block", pos.method_23854() + ": " + old + " -> " + state);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** A sign's new text is what a player sees change. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        // Only a sign's text is printed; unlike Minecraft, no listener or client is told of the
        // change.
        if (blockEntities.get(pos) instanceof class_2625 sign) {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                lines.append(i == 0 ? "" : " | ").append(sign.method_49853().method_49859(i, false).getString());
            }
            Console.print("sign", pos.method_23854() + ": " + lines);
        }
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.add(entity);
        if (!(entity instanceof class_1657)) {
            Console.print("entity+", class_7923.field_41177.getId(entity.method_5864()) + " at "
                    + entity.method_24515().method_23854());
        }
        return true;
    }

    public List<class_1297> getEntities() {
        return entities;
    }

    public List<class_1657> getPlayers() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player && !entity.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && box.contains(entity.method_23317(), entity.method_23318(), entity.method_23321())
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Override
    public List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = method_8390(class_1297.class, box, predicate);
        found.remove(except);
        return found;
    }

    @Override
    @Nullable
    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 closest = null;
        for (class_1657 player : getPlayers()) {
            float distance = player.method_5739(entity);
            if ((maxDistance < 0 || distance <= maxDistance)
                    && (closest == null || distance < closest.method_5739(entity))) {
                closest = player;
            }
        }
        return closest;
    }

    @Override
    @Nullable
    public class_1657 method_18470(UUID uuid) {
        for (class_1657 player : getPlayers()) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** playSound: the player hears it through the client's sound manager. */
    public void method_43128(@Nullable class_1657 except, double x, double y, double z, class_3414 sound,
            class_3419 category, float volume, float pitch) {
        // Ignores except, category, volume and pitch and plays through the client's sound manager
        // even in a server world, whereas Minecraft leaves out the excepted player.
        class_310.method_1551().method_1483().method_4873(new class_1113(sound.method_14833(), x, y, z));
    }
}
