// Stand-in for Minecraft's CompoundTag (the host): named values, written to and read from bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128365_(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public float m_128457_(String key) {
        return values.get(key) instanceof Number number ? number.floatValue() : 0.0f;
    }

    public byte m_128445_(String key) {
        return values.get(key) instanceof Number number ? number.byteValue() : 0;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0;
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /**
     * Matches the exact id only; Minecraft's CompoundTag also accepts 99 for any numeric type.
     */
    public boolean m_128425_(String key, int type) {
        return values.containsKey(key) && idOf(values.get(key)) == type;
    }

    /**
     * Only byte, int, float, double, string, list and compound ids exist here; the real format
     * also has short, long and array tags.
     */
    static byte idOf(Object value) {
        if (value instanceof Tag tag) {
            return tag.getId();
        }
        if (value instanceof Byte) {
            return 1;
        }
        if (value instanceof Integer) {
            return 3;
        }
        if (value instanceof Float) {
            return 5;
        }
        return value instanceof Double ? (byte) 6 : 8;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeByte(idOf(entry.getValue()));
            out.writeUTF(entry.getKey());
            writeValue(out, entry.getValue());
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readValue(in, type));
        }
        return tag;
    }

    static void writeValue(DataOutput out, Object value) throws IOException {
        switch (idOf(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 8 -> out.writeUTF((String) value);
            case 9 -> ((ListTag) value).write(out);
            default -> ((CompoundTag) value).write(out);
        }
    }

    static Object readValue(DataInput in, byte type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 3 -> in.readInt();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> ListTag.read(in);
            case 10 -> read(in);
            default -> throw new IOException("Unknown tag type " + type);
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map's Java form, not Minecraft's SNBT text.
        return values.toString();
    }
}
