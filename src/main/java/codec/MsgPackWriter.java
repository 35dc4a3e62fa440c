/*
 * Builds MessagePack output in a growable byte array. Each public write method picks the shortest
 * header for its value or length. It appends the bytes at position, big-endian, through the raw
 * helpers, which call ensureCapacity first. toByteArray returns a copy trimmed to the bytes
 * written. Nothing ever resets position, so one instance produces one continuous sequence of
 * values.
 */
package codec;

import android.annotation.SuppressLint;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class MsgPackWriter {

    private byte[] buffer = new byte[8192];
    private int position;

    private void ensureCapacity(int capacity) {
        int oldCapacity = buffer.length;
        if (capacity > oldCapacity) {
            // Doubles the buffer, or grows it to the requested size if that is larger, capped near
            // Integer.MAX_VALUE. For example, 8192 bytes with 8195 needed grows to 16384. If
            // doubling overflows to a negative number, the requested size is used.
            int newCapacity = oldCapacity << 1;
            if (newCapacity < capacity) {
                newCapacity = capacity;
            }
            if (newCapacity > Integer.MAX_VALUE - 8) {
                if (capacity > Integer.MAX_VALUE - 8) {
                    newCapacity = Integer.MAX_VALUE;
                } else {
                    newCapacity = Integer.MAX_VALUE - 8;
                }
            }
            buffer = Arrays.copyOf(buffer, newCapacity);
        }
    }

    private void writeByte(byte b) {
        ensureCapacity(position + 1);
        buffer[position++] = b;
    }

    private void writeTwoBytes(byte first, byte second) {
        ensureCapacity(position + 2);
        buffer[position++] = first;
        buffer[position++] = second;
    }

    private void writeDoubleRaw(byte prefix, double v) {
        // Doubles are written as their raw IEEE 754 bits, so NaN payloads pass through unchanged.
        writeLongRaw(prefix, Double.doubleToRawLongBits(v));
    }

    private void writeIntRaw(byte prefix, int value) {
        ensureCapacity(position + 5);
        buffer[position++] = prefix;
        // Bytes go out most significant first; for 0x01020304 the order is 01 02 03 04.
        buffer[position++] = (byte) (value >> 24);
        buffer[position++] = (byte) (value >> 16);
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) value;
    }

    private void writeLongRaw(byte prefix, long value) {
        ensureCapacity(position + 9);
        buffer[position++] = prefix;
        buffer[position++] = (byte) (value >> 56);
        buffer[position++] = (byte) (value >> 48);
        buffer[position++] = (byte) (value >> 40);
        buffer[position++] = (byte) (value >> 32);
        buffer[position++] = (byte) (value >> 24);
        buffer[position++] = (byte) (value >> 16);
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) value;
    }

    private void writeShortRaw(byte prefix, short value) {
        ensureCapacity(position + 3);
        buffer[position++] = prefix;
        buffer[position++] = (byte) (value >> 8);
        buffer[position++] = (byte) value;
    }

    byte[] toByteArray() {
        // Returns a copy of only the written bytes; the internal buffer stays in place.
        return Arrays.copyOf(buffer, position);
    }

    @SuppressLint({"MagicNumberError"})
    void writeArrayHeader(int length) {
        // Under 16, the count fits in the header byte: 3 gives 3 | -112 = -109, inside the range
        // isFixArray accepts.
        if (length < 16) {
            writeByte((byte) (length | -112));
        } else if (length < 65536) {
            // Counts from 32768 to 65535 turn negative when cast to short. writeShortRaw keeps
            // only the low 16 bits, so 40000 still comes out as 9C 40.
            writeShortRaw((byte) -36, (short) length);
        } else {
            writeIntRaw((byte) -35, length);
        }
    }

    void writeBoolean(boolean value) {
        writeByte(value ? (byte) -61 : (byte) -62);
    }

    void writeDouble(double value) {
        writeDoubleRaw((byte) -53, value);
    }

    @SuppressLint({"MagicNumberError"})
    void writeInt(int value) {
        // Chooses the smallest form by range. -100 takes prefix -48 plus one byte, 100 a single
        // byte, 200 prefix -52 plus one byte, and 300 prefix -51 plus two bytes.
        if (value < -32768) {
            writeIntRaw((byte) -46, value);
        } else if (value < -128) {
            writeShortRaw((byte) -47, (short) value);
        } else if (value < -32) {
            writeTwoBytes((byte) -48, (byte) value);
        } else if (value < 128) {
            writeByte((byte) value);
        } else if (value < 256) {
            // 200 is stored as the byte -56, so a reader must take this prefix's payload as
            // unsigned.
            writeTwoBytes((byte) -52, (byte) value);
        } else if (value < 65536) {
            writeShortRaw((byte) -51, (short) value);
        } else {
            writeIntRaw((byte) -50, value);
        }
    }

    @SuppressLint({"MagicNumberError"})
    void writeLong(long value) {
        // Uses the same ranges as writeInt for values that fit in an int. Values up to 4294967295
        // use prefix -50 with the low 32 bits. Larger ones use prefix -49, and those below
        // Integer.MIN_VALUE use prefix -45; both of these write eight bytes.
        if (value < -2147483648L) {
            writeLongRaw((byte) -45, value);
        } else if (value < -32768) {
            writeIntRaw((byte) -46, (int) value);
        } else if (value < -128) {
            writeShortRaw((byte) -47, (short) ((int) value));
        } else if (value < -32) {
            writeTwoBytes((byte) -48, (byte) ((int) value));
        } else if (value < 128) {
            writeByte((byte) ((int) value));
        } else if (value < 256) {
            writeTwoBytes((byte) -52, (byte) ((int) value));
        } else if (value < 65536) {
            writeShortRaw((byte) -51, (short) ((int) value));
        } else if (value < 4294967296L) {
            // Casting 3000000000 to int gives a negative number, but its 32 bits equal the
            // unsigned value, so the output is correct.
            writeIntRaw((byte) -50, (int) value);
        } else {
            writeLongRaw((byte) -49, value);
        }
    }

    @SuppressLint({"MagicNumberError"})
    void writeMapHeader(int length) {
        if (length < 16) {
            // Under 16 entries, the count is folded into the header byte; for example, 2 gives
            // -126.
            writeByte((byte) (length | -128));
        } else if (length < 65536) {
            writeShortRaw((byte) -34, (short) length);
        } else {
            writeIntRaw((byte) -33, length);
        }
    }

    void writeNil() {
        writeByte((byte) -64);
    }

    @SuppressLint({"MagicNumberError"})
    void writeString(String string) {
        // An empty string is just the header -96, the fixed-string header with length zero, and
        // skips encoding.
        if (string.length() == 0) {
            writeByte((byte) -96);
            return;
        }
        // Length is counted in UTF-8 bytes, not chars: "é" is one char but two bytes, giving the
        // header 2 | -96 = -94.
        byte[] data = string.getBytes(StandardCharsets.UTF_8);
        int stringLength = data.length;
        if (stringLength < 32) {
            writeByte((byte) (stringLength | -96));
        } else if (stringLength < 256) {
            writeTwoBytes((byte) -39, (byte) stringLength);
        } else if (stringLength < 65536) {
            writeShortRaw((byte) -38, (short) stringLength);
        } else {
            writeIntRaw((byte) -37, stringLength);
        }
        // Capacity is checked again for the payload, because the header methods reserve only their
        // own bytes.
        ensureCapacity(position + stringLength);
        System.arraycopy(data, 0, buffer, position, stringLength);
        position += stringLength;
    }
}
