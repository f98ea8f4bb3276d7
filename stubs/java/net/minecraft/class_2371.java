// Stand-in for Minecraft's class_2371 (DefaultedList): not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;

public class class_2371<E> extends ArrayList<E> {
}
