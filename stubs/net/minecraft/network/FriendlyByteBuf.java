// Stand-in for Minecraft's FriendlyByteBuf (the host): real bytes, read back in the order they were written.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> {
        T run() throws IOException;
    }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reading starts from the bytes written so far. */
    private DataInputStream in() {
        // The bytes are copied on the first read, so anything written afterwards is never read;
        // the real buffer reads from the same bytes it writes to.
        if (in == null) {
            in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return in;
    }

    public void m_130130_(int value) {
        io(() -> {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                out.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            out.writeByte(rest);
            return null;
        });
    }

    public int m_130242_() {
        return io(() -> {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                byte next = in().readByte();
                value |= (next & 0x7F) << shift;
                if ((next & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("VarInt too big");
        });
    }

    /** A null tag is written as a single 0 byte. */
    public void m_130079_(CompoundTag tag) {
        io(() -> {
            out.writeByte(tag == null ? 0 : 10);
            if (tag != null) {
                tag.write(out);
            }
            return null;
        });
    }

    public CompoundTag m_130260_() {
        return io(() -> in().readByte() == 0 ? null : CompoundTag.read(in()));
    }

    public void m_130064_(BlockPos pos) {
        io(() -> {
            out.writeLong(pos.m_121878_());
            return null;
        });
    }

    public BlockPos m_130135_() {
        return io(() -> BlockPos.of(in().readLong()));
    }

    public void writeFloat(float value) {
        io(() -> {
            out.writeFloat(value);
            return null;
        });
    }

    public float readFloat() {
        return io(() -> in().readFloat());
    }
}
