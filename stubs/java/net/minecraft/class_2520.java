// Stand-in for Minecraft's class_2520 (NbtElement): not Minecraft's code.
package net.minecraft;

public interface class_2520 {
    byte BYTE = 1;
    byte INT = 3;
    byte LONG = 4;
    byte FLOAT = 5;
    byte STRING = 8;
    byte LIST = 9;
    byte COMPOUND = 10;

    /** The tag type id (10 is a compound). */
    byte getType();

    /** A byte, int, long, float or string tag; value is a Byte, Integer, Long, Float or String. */
    record Value(byte type, Object value) implements class_2520 {
        @Override
        public byte getType() {
            return type;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
