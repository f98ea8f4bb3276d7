// Stand-in for Minecraft's class_1657 (PlayerEntity): not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();
    @Nullable
    private class_2338 sleepingPosition;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        // The UUID here always comes from the offline-mode scheme over the name, while Minecraft
        // takes it from the player's game profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public GameProfile method_7334() {
        return new GameProfile(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.method_5447(inventory.selectedSlot, stack);
        } else {
            super.method_6122(hand, stack);
        }
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_18403(class_2338 pos) {
        sleepingPosition = pos;
        method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.6, pos.method_10260() + 0.5);
    }

    /** Gets up onto the bed, unless something has moved the player out of it meanwhile. */
    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        if (sleepingPosition != null && method_24515().equals(sleepingPosition)) {
            method_5814(sleepingPosition.method_10263() + 0.5, sleepingPosition.method_10264() + 1, sleepingPosition.method_10260() + 0.5);
        }
        sleepingPosition = null;
    }
}
