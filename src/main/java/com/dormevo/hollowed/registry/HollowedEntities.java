/*
 * Creates two entity types and registers them into class_7923.field_41177 from static field
 * initializers, then binds their default attributes in register(). Both types share spawn group
 * class_1311.field_17715 and a 0.6 by 1.95 size, and differ only in tracking range, 10 versus 12
 * chunks. Because register() reads both fields, calling it first loads the class, which inserts
 * the types into the registry before their attributes are bound.
 */
package com.dormevo.hollowed.registry;

import com.dormevo.hollowed.Hollowed;
import com.dormevo.hollowed.entity.TheHollow;
import com.dormevo.hollowed.entity.WatcherEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

/**
 * Rejestr encji i atrybutów.
 */
public class HollowedEntities {

    public static final class_1299<WatcherEntity> WATCHER = class_2378.method_10230(
            class_7923.field_41177,
            new class_2960("hollowed", "watcher"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, WatcherEntity::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.95f))
                    .trackRangeChunks(10)
                    .build()
    );

    /**
     * Its tracking range is 12 chunks, two more than WATCHER, so clients keep receiving updates
     * for this entity from farther away.
     */
    public static final class_1299<TheHollow> THE_HOLLOW = class_2378.method_10230(
            class_7923.field_41177,
            new class_2960("hollowed", "the_hollow"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, TheHollow::new)
                    .dimensions(class_4048.method_18385(0.6f, 1.95f))
                    .trackRangeChunks(12)
                    .build()
    );

    /**
     * Each type needs its attribute set registered here, or it has no default attributes.
     */
    public static void register() {
        FabricDefaultAttributeRegistry.register(WATCHER, WatcherEntity.createWatcherAttributes());
        FabricDefaultAttributeRegistry.register(THE_HOLLOW, TheHollow.createHollowAttributes());
        Hollowed.LOGGER.debug("Entities registered. They are waiting.");
    }
}
