// Stand-in host: not Minecraft's or Fabric's code. Lets a test run code on the game thread, in the session's class loader.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Tasks {
    /** Task n runs at the typed line "task n", given the session's MinecraftServer. */
    public static final List<Consumer<Object>> LIST = new CopyOnWriteArrayList<>();

    private Tasks() {
    }
}
