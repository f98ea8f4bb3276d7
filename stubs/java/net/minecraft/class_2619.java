// Stand-in for Minecraft's class_2619 (JukeboxBlockEntity): not Minecraft's code.
package net.minecraft;

public class class_2619 extends class_2586 {
    private class_1799 record = class_1799.field_8037;

    public class_2619(class_2338 pos) {
        super(pos);
    }

    public void setRecord(class_1799 record) {
        this.record = record;
    }

    public boolean method_44373() {
        return !record.method_7960();
    }
}
