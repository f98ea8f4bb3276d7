// Stand-in for Minecraft's class_2540 (PacketByteBuf): not Minecraft's code. A real netty heap buffer.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** Host-side: the values a receiver read, in order, for the stand-in's packet line. */
    public final List<Object> read = new ArrayList<>();

    @Override
    public boolean readBoolean() {
        return log(super.readBoolean());
    }

    @Override
    public int readInt() {
        return log(super.readInt());
    }

    @Override
    public float readFloat() {
        return log(Float.intBitsToFloat(super.readInt()));
    }

    @Override
    public double readDouble() {
        return log(Double.longBitsToDouble(super.readLong()));
    }

    private <T> T log(T value) {
        read.add(value);
        return value;
    }

    /** writeString: a VarInt byte length, then the UTF-8 bytes. */
    public class_2540 method_10814(String s) {
        // Any length is written here; Minecraft's writeString throws for strings longer than 32767
        // characters.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        while ((n & ~0x7F) != 0) {
            writeByte((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        writeByte(n);
        writeBytes(bytes);
        return this;
    }

    /** readString */
    public String method_19772() {
        // No length limit is checked here; Minecraft's readString rejects strings longer than
        // 32767 characters.
        int length = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            length |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            if (shift >= 28) {
                throw new IllegalStateException("VarInt too big");
            }
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
