// Stand-in for Minecraft's class_318 (ScreenshotRecorder): not Minecraft's code.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

public class class_318 {
    /** takeScreenshot: the framebuffer's pixels in a new image. */
    public static class_1011 method_1663(class_276 framebuffer) {
        class_1011 image = new class_1011(framebuffer.width, framebuffer.height);
        for (int i = 0; i < framebuffer.pixels.length; i++) {
            image.method_4305(i % framebuffer.width, i / framebuffer.width, class_1011.swapRedBlue(framebuffer.pixels[i]));
        }
        return image;
    }

    /** saveScreenshot: writes screenshots/<date>.png (or _1, _2, ...) under the game directory. */
    public static void method_1659(File gameDirectory, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        class_1011 image = method_1663(framebuffer);
        File dir = new File(gameDirectory, "screenshots");
        dir.mkdirs();
        String base = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss").format(LocalDateTime.now());
        File file = new File(dir, base + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + ".png");
        }
        // A failed write throws UncheckedIOException here, while Minecraft's saveScreenshot
        // catches the failure and reports it through the message receiver.
        try {
            image.writePng(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't save screenshot " + file, e);
        }
        messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + file.getName()));
    }
}
