// Stand-in for Minecraft's class_1299 (EntityType): not Minecraft's code.
package net.minecraft;

/**
 * Every type is registered with the MISC spawn group, whereas Minecraft gives the zombie MONSTER
 * and the cow CREATURE.
 */
public class class_1299<T extends class_1297> {
    /**
     * Calling create on the player type throws a NullPointerException here because its factory is
     * null, while Minecraft's player type gives null.
     */
    public static final class_1299<class_3222> field_6097 = vanilla("player", null, 0.6f, 1.8f);
    // The host alone uses these three, for the mobs of its world.
    public static final class_1299<class_1314> ZOMBIE = vanilla("zombie", class_1299::plainMob, 0.6f, 1.95f);
    public static final class_1299<class_1314> COW = vanilla("cow", class_1299::plainMob, 0.9f, 1.4f);
    public static final class_1299<class_1314> VILLAGER = vanilla("villager", class_1299::plainMob, 0.6f, 1.95f);

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id),
                new class_1299<>(factory, class_1311.field_17715, class_4048.method_18385(width, height)));
    }

    private static class_1314 plainMob(class_1299<class_1314> type, class_1937 world) {
        return new class_1314(type, world) {
            @Override
            protected void method_5959() {
                wanders = true;
            }
        };
    }

    public T create(class_1937 world) {
        return factory.create(this, world);
    }

    public class_4048 getDimensions() {
        return dimensions;
    }

    /** The registry path, e.g. "zombie". */
    public String getName() {
        return class_7923.field_41177.getId(this).method_12832();
    }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.getId(this);
        return "entity." + id.method_12836() + "." + id.method_12832();
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
