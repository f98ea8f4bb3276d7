// Stand-in for Minecraft's class_2746 (BooleanProperty): not Minecraft's code.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    public class_2746(String name) {
        super(name);
    }

    @Override
    public Boolean defaultValue() {
        return false;
    }

    @Override
    public Boolean next(Boolean value) {
        return !value;
    }
}
