// Stand-in for Minecraft's class_766 (RotatingCubeMapRenderer): not Minecraft's code.
package net.minecraft;

/** The title screen's panorama: with no cube map here, a plain grey-blue over the client's whole frame. */
public class class_766 {
    /** render: the panorama at that opacity. */
    public void method_3317(float delta, float alpha) {
        class_276 frame = class_310.method_1551().method_1522();
        new class_332(frame).method_25294(0, 0, frame.width, frame.height, Math.round(alpha * 255) << 24 | 0x7A8FA6);
    }
}
