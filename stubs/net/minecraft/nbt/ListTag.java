// Stand-in for Minecraft's ListTag (the host): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes tags of mixed types; Minecraft's ListTag refuses one whose type differs from its first.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    public CompoundTag m_128728_(int index) {
        return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    byte elementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag tag : this) {
            CompoundTag.writeValue(out, tag);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--) {
            list.add((Tag) CompoundTag.readValue(in, type));
        }
        return list;
    }
}
