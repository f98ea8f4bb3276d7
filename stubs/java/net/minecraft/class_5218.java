// Stand-in for Minecraft's class_5218 (WorldSavePath): not Minecraft's code.
package net.minecraft;

public final class class_5218 {
    /** ROOT: the world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    private final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    /** Host-side: the path under the world folder. */
    public String getRelativePath() {
        return relativePath;
    }
}
