// Stand-in host: not Minecraft's or Fabric's code. Where the stand-in game prints what a player would see or hear.
package standin;

public final class Console {
    private Console() {
    }

    /** One line on standard output with a short prefix, such as "chat" or "sound". */
    public static void print(String prefix, String text) {
        System.out.println("[" + prefix + "] " + text);
    }
}
