// Stand-in for Minecraft's class_4069 (ParentElement): not Minecraft's code.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    /** children */
    List<? extends class_364> method_25396();
}
