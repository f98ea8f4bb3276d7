// Stand-in for Minecraft's class_2625 (SignBlockEntity): not Minecraft's code.
package net.minecraft;

public class class_2625 extends class_2586 {
    private class_8242 front;
    private class_8242 back;

    public class_2625(class_2338 pos, class_8242 front, class_8242 back) {
        super(pos);
        this.front = front;
        this.back = back;
    }

    public class_8242 method_49853() {
        return front;
    }

    public class_8242 method_49854() {
        return back;
    }

    public boolean method_49840(class_8242 text, boolean isFront) {
        if (isFront) {
            front = text;
        } else {
            back = text;
        }
        // This always returns true; Minecraft's returns false when the text is unchanged.
        return true;
    }
}
