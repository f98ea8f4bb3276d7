// Stand-in for Minecraft's class_2507 (NbtIo): not Minecraft's code. A gzip file of this stand-in's
// own tagged format (type byte, then payload), written and read through Data streams.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private static final byte END = 0;

    private class_2507() {
    }

    /** readCompressed */
    public static class_2487 method_30613(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != class_2520.COMPOUND) {
                throw new IOException("Root tag must be a compound: " + file);
            }
            return (class_2487) read(in, class_2520.COMPOUND);
        }
    }

    /** writeCompressed */
    public static void method_30614(class_2487 compound, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            // No root name follows this type byte, unlike Minecraft's NBT files, so neither can
            // read the other's files.
            out.writeByte(class_2520.COMPOUND);
            write(out, compound);
        }
    }

    private static void write(DataOutputStream out, class_2520 element) throws IOException {
        if (element instanceof class_2487 compound) {
            for (String key : compound.method_10541()) {
                class_2520 child = compound.get(key);
                out.writeByte(child.getType());
                writeString(out, key);
                write(out, child);
            }
            out.writeByte(END);
        } else if (element instanceof class_2499 list) {
            out.writeByte(list.isEmpty() ? END : list.get(0).getType());
            out.writeInt(list.size());
            for (class_2520 child : list) {
                write(out, child);
            }
        } else if (element instanceof class_2520.Value v) {
            switch (v.type()) {
                case class_2520.BYTE -> out.writeByte((Byte) v.value());
                case class_2520.INT -> out.writeInt((Integer) v.value());
                case class_2520.LONG -> out.writeLong((Long) v.value());
                case class_2520.FLOAT -> out.writeFloat((Float) v.value());
                case class_2520.STRING -> writeString(out, (String) v.value());
                default -> throw new IOException("Unknown tag type " + v.type());
            }
        } else {
            throw new IOException("Unknown element " + element);
        }
    }

    private static class_2520 read(DataInputStream in, byte type) throws IOException {
        return switch (type) {
            case class_2520.COMPOUND -> {
                class_2487 compound = new class_2487();
                for (byte childType = in.readByte(); childType != END; childType = in.readByte()) {
                    String key = readString(in);
                    compound.method_10566(key, read(in, childType));
                }
                yield compound;
            }
            case class_2520.LIST -> {
                byte childType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(read(in, childType));
                }
                yield list;
            }
            case class_2520.BYTE -> new class_2520.Value(type, in.readByte());
            case class_2520.INT -> new class_2520.Value(type, in.readInt());
            case class_2520.LONG -> new class_2520.Value(type, in.readLong());
            case class_2520.FLOAT -> new class_2520.Value(type, in.readFloat());
            case class_2520.STRING -> new class_2520.Value(type, readString(in));
            // Only these five value types, lists and compounds are known here; Minecraft's NBT
            // also has short, double and array tags, which would end up in this exception.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // This writes an int byte count and plain UTF-8, where Minecraft's NBT uses writeUTF, with
        // a two-byte length and modified UTF-8.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
