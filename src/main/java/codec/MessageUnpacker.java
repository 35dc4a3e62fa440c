/*
 * Reads MessagePack-encoded values one after another from a byte array, moving a single cursor
 * past each prefix byte, length and payload. A caller checks peekFormat to see what comes next and
 * then calls the matching read method; skip steps past a one-byte value. Strings are decoded as
 * UTF-8, or as one- or two-byte character data after a header from readBinHeader. They can be
 * cached by their raw bytes, so repeated keys give the same String. Cache keys and headers are
 * reused through singly linked free lists, and all of this state is plain instance fields with no
 * locking.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

class MessageUnpacker {
    /**
     * These are the heads of two free lists linked through next; newKey and newMarker pop from
     * them, and recycleKey and recycleMarker push back onto them.
     */
    private ExtHeader freeMarkers;
    private CacheKey2 freeKeys;
    private final byte[] buffer;
    /**
     * Keys point into buffer instead of copying bytes, so the array contents must stay unchanged
     * while this unpacker is in use.
     */
    private final HashMap<CacheKey2, String> stringCache = new HashMap<>(16);
    private int position = 0;
    /**
     * Holds the format category for each of the 256 byte values, filled once from
     * MsgPackFormat.typeOf so that peekFormat needs only an array lookup.
     */
    private static final int[] typeTable = new int[256];

    static {
        for (int i = 0; i <= 255; i++) {
            typeTable[i] = MsgPackFormat.typeOf((byte) i);
        }
    }

    /** Key for the string cache: compares the raw bytes of a buffer slice and the encoding type. */
    static class CacheKey2 {
        byte[] data;
        int length;
        int offset;
        CacheKey2 next;
        int type;

        CacheKey2() {
        }

        /**
         * Type and length are compared first, so the byte loop runs only on slices of equal size;
         * the two slices may sit at different offsets.
         */
        @Override
        public boolean equals(Object o) {
            CacheKey2 other = (CacheKey2) o;
            if (this.type != other.type || this.length != other.length) {
                return false;
            }
            int start = this.offset;
            int end = this.length + start;
            for (int j = start; j < end; j++) {
                if (this.data[j] != other.data[other.offset + (j - start)]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: type 0, length 1 and the single byte 65 give (0+31)*31+1 = 962, then
            // 962*31+65 = 29887. Bytes are added signed, which fits equals because it also
            // compares signed bytes.
            int h = (this.type + 31) * 31 + this.length;
            int start = this.offset;
            int end = this.length + start;
            for (int j = start; j < end; j++) {
                h = (h * 31) + this.data[j];
            }
            return h;
        }
    }

    // Takes a key from the free list if one is available, otherwise allocates a new one.
    private CacheKey2 newKey(int type, byte[] data, int offset, int length) {
        CacheKey2 key = this.freeKeys;
        if (key != null) {
            this.freeKeys = key.next;
            key.next = null;
        } else {
            key = new CacheKey2();
        }
        // Every field is overwritten, so a reused key carries nothing over from its earlier
        // lookup.
        key.type = type;
        key.data = data;
        key.offset = offset;
        key.length = length;
        return key;
    }

    // Takes a header from the free list if one is available, otherwise allocates a new one.
    private ExtHeader newMarker(byte type, int length) {
        ExtHeader marker = this.freeMarkers;
        if (marker != null) {
            this.freeMarkers = marker.next;
            marker.next = null;
        } else {
            marker = new ExtHeader();
        }
        marker.type = type;
        marker.length = length;
        return marker;
    }

    /**
     * Only a key that was not stored in stringCache may come here, since a stored key must keep
     * its slice for later lookups.
     */
    private void recycleKey(CacheKey2 key) {
        key.next = this.freeKeys;
        this.freeKeys = key;
    }

    private void recycleMarker(ExtHeader marker) {
        marker.next = this.freeMarkers;
        this.freeMarkers = marker;
    }

    MessageUnpacker(byte[] buffer) {
        this.buffer = buffer;
    }

    int peekFormat() {
        // Reads the current byte without moving the cursor; the & 0xff mask turns a negative byte
        // such as -1 into index 255.
        return typeTable[this.buffer[this.position] & 0xff];
    }

    int readArrayHeader() {
        // A byte that passes isFixArray holds the count in its low four bits (0 to 15). The prefix
        // -36 is followed by a 16-bit big-endian count, and any other prefix by a 32-bit count
        // that readLength rejects when it is negative.
        byte value = this.buffer[this.position++];
        if (MsgPackFormat.isFixArray(value)) {
            return value & 15;
        }
        return value == -36 ? readUnsignedShort() : readLength();
    }

    boolean readBoolean() {
        // Only the byte -61 gives true; every other byte gives false, including a prefix that is
        // not a boolean, and the cursor moves one byte in either case.
        return this.buffer[this.position++] == -61;
    }

    double readNumberAsDouble() {
        // After -54 come 4 bytes read as a float and widened to double; after any other prefix
        // come 8 bytes read as a double.
        return this.buffer[this.position++] == -54 ? readFloat() : readDouble();
    }

    ExtHeader readBinHeader() {
        byte[] bytes = this.buffer;
        int start = this.position;
        int next = start + 1;
        this.position = next;
        byte prefix = bytes[start];
        // Each prefix is followed by a length and then a one-byte type: -57 has a one-byte length,
        // -56 a 16-bit length and -55 a 32-bit length. The prefixes -44 to -40 have no length
        // field; their payloads are fixed at 1, 2, 4, 8 and 16 bytes, and the type byte comes
        // right after the prefix. The cursor ends on the first payload byte, and the payload
        // itself is read later.
        if (prefix != -57) {
            if (prefix != -56) {
                if (prefix != -55) {
                    switch (prefix) {
                        case -44:
                            this.position = start + 2;
                            return newMarker(bytes[next], 1);
                        case -43:
                            this.position = start + 2;
                            return newMarker(bytes[next], 2);
                        case -42:
                            this.position = start + 2;
                            return newMarker(bytes[next], 4);
                        case -41:
                            this.position = start + 2;
                            return newMarker(bytes[next], 8);
                        case -40:
                            this.position = start + 2;
                            return newMarker(bytes[next], 16);
                        default:
                            // The cursor has already moved one byte past the rejected prefix.
                            throw new MsgPackException(String.format("Unexpected format %d", Byte.valueOf(prefix)));
                    }
                }
                // The length is read before the type because the type byte follows it.
                int length = readLength();
                return newMarker(this.buffer[this.position++], length);
            }
            int length = readUnsignedShort();
            return newMarker(this.buffer[this.position++], length);
        }
        // The length is at start+1 and the type at start+2, so the payload starts at start+3.
        int length = bytes[next] & 0xff;
        this.position = start + 3;
        return newMarker(bytes[start + 2], length);
    }

    String readStringValue(ExtHeader header, boolean cache) {
        // Header type 1 selects one byte per char; every other type is decoded as two bytes per
        // char.
        String value = readStringCached(cache, header.length, header.type != 1 ? 2 : 1);
        // The header goes back on the free list, so the caller must not use it after this call.
        recycleMarker(header);
        return value;
    }

    long readInteger() {
        byte prefix = this.buffer[this.position++];
        // A positive fixed integer is its own value. The prefixes -52, -51 and -50 are followed by
        // 1, 2 and 4 unsigned bytes and -49 by 8, while -48 to -45 are followed by 1, 2, 4 and 8
        // signed bytes.
        if (MsgPackFormat.isPosFixInt(prefix)) {
            return prefix;
        }
        int intValue = 0;
        switch (prefix) {
            case -52:
                intValue = this.buffer[this.position++] & 0xff;
                break;
            case -51:
                // The mask keeps the 16 bits unsigned, so the bytes FF FF give 65535 and not -1.
                intValue = readShort() & 0xffff;
                break;
            case -50:
                int rawInt = readInt();
                // Reinterprets the value as unsigned 32-bit. For example, rawInt = -1 gives
                // 2147483647 + 2147483648 = 4294967295.
                return rawInt < 0 ? (2147483647 & rawInt) + 2147483648L : rawInt;
            case -49:
                long rawLong = readLong();
                // A set top bit means the unsigned value is at least 2^63, which no long can hold.
                if (rawLong < 0) {
                    throw new MsgPackException("Integer out of long range");
                }
                return rawLong;
            case -48:
                // Signed reads keep the sign, so the byte -2 gives -2.
                intValue = this.buffer[this.position++];
                break;
            case -47:
                intValue = readShort();
                break;
            case -46:
                intValue = readInt();
                break;
            case -45:
                return readLong();
            default:
                // Any other prefix fails, and the message names the format category of that
                // prefix.
                throw new MsgPackException(String.format("Expected type %d, but got %d", 3, Integer.valueOf(MsgPackFormat.typeOf(prefix))));
        }
        return intValue;
    }

    /**
     * Uses the same layout as readArrayHeader, but tests the fixed-map check and the 16-bit prefix
     * -34.
     */
    int readCollectionSize() {
        byte value = this.buffer[this.position++];
        if (MsgPackFormat.isFixMap(value)) {
            return value & 15;
        }
        return value == -34 ? readUnsignedShort() : readLength();
    }

    void skip() {
        // Moves past exactly one byte, so it only steps over a value that fits entirely in its
        // prefix byte.
        this.position++;
    }

    String readStr(boolean cache) {
        int length;
        byte value = this.buffer[this.position++];
        if (MsgPackFormat.isFixStr(value)) {
            // The low five bits give lengths 0 to 31; the prefixes -39, -38 and -37 are followed
            // by 8-, 16- and 32-bit lengths.
            length = value & 31;
        } else if (value == -39) {
            length = this.buffer[this.position++] & 0xff;
        } else if (value == -38) {
            length = readUnsignedShort();
        } else if (value == -37) {
            length = readLength();
        } else {
            throw new MsgPackException(String.format("Unexpected format %d", Byte.valueOf(value)));
        }
        // An empty string returns before the cache is consulted, so no key is taken from the free
        // list.
        if (length == 0) {
            return "";
        }
        return readStringCached(cache, length, 0);
    }

    // type 0 = UTF-8, 1 = one byte per char, 2 = two bytes per char (little endian)
    private String readStringCached(boolean cache, int len, int type) {
        int offset = this.position;
        // Example: with a 10-byte buffer and offset 8, a length of 3 is rejected before the cursor
        // moves.
        if (len < 0 || len > this.buffer.length - offset) {
            throw new MsgPackException("Data length over limit");
        }
        // The cursor moves past the payload before decoding, so it is already correct when a cache
        // hit returns early.
        this.position += len;
        if (cache) {
            // On a miss this key becomes the map key; on a hit it served only as a lookup probe
            // and goes back to the free list.
            CacheKey2 key = newKey(type, this.buffer, offset, len);
            String value = this.stringCache.get(key);
            if (value == null) {
                value = decodeString(offset, len, type);
                this.stringCache.put(key, value);
            } else {
                recycleKey(key);
            }
            return value;
        }
        return decodeString(offset, len, type);
    }

    private String decodeString(int offset, int len, int type) {
        if (type == 1) {
            // Each byte becomes the char with the same code from 0 to 255; for example, the byte
            // -23 (0xE9) becomes U+00E9.
            char[] data = new char[len];
            for (int i = 0; i < len; i++) {
                data[i] = (char) (this.buffer[i + offset] & 0xff);
            }
            return new String(data);
        } else if (type == 2) {
            // Two bytes make one char, low byte first, so 0x41 0x00 gives 'A'. An odd length
            // leaves the last byte unused. The high byte is not masked, but the cast to char keeps
            // only the low 16 bits, so its sign drops out.
            char[] data = new char[len / 2];
            for (int i = 0; i < len / 2; i++) {
                int byteIndex = (i * 2) + offset;
                data[i] = (char) ((this.buffer[byteIndex] & 0xff) | (this.buffer[byteIndex + 1] << 8));
            }
            return new String(data);
        } else {
            // This String constructor replaces malformed UTF-8 sequences instead of rejecting
            // them.
            return new String(this.buffer, offset, len, StandardCharsets.UTF_8);
        }
    }

    private int readUnsignedShort() {
        return readShort() & 0xffff;
    }

    /**
     * Reads big-endian, so the bytes 01 02 give 258. Reads here are not bounds-checked, so a
     * truncated buffer throws ArrayIndexOutOfBoundsException rather than MsgPackException.
     */
    private short readShort() {
        byte[] bytes = this.buffer;
        int start = this.position;
        int value = (bytes[start] << 8) | (bytes[start + 1] & 0xff);
        this.position = start + 2;
        return (short) value;
    }

    private int readLength() {
        // A stored length of 2^31 or more reads as negative and is rejected, which keeps results
        // between 0 and 2147483647.
        int len = readInt();
        if (len < 0) {
            throw new MsgPackException("Data length over limit");
        }
        return len;
    }

    private double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    private float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    private int readInt() {
        byte[] bytes = this.buffer;
        int start = this.position;
        // Only the first byte keeps its sign, so 00 00 01 00 gives 256 and FF FF FF FF gives -1.
        int value = ((bytes[start] << 24) | ((bytes[start + 1] & 0xff) << 16) | ((bytes[start + 2] & 0xff) << 8)) | (bytes[start + 3] & 0xff);
        this.position = start + 4;
        return value;
    }

    private long readLong() {
        byte[] bytes = this.buffer;
        int start = this.position;
        // The first byte is widened with its sign and the other seven are masked, so eight FF
        // bytes give -1.
        long value = ((long) bytes[start] << 56) | ((bytes[start + 1] & 0xffL) << 48) | ((bytes[start + 2] & 0xffL) << 40) | ((bytes[start + 3] & 0xffL) << 32) | ((bytes[start + 4] & 0xffL) << 24) | ((bytes[start + 5] & 0xffL) << 16) | ((bytes[start + 6] & 0xffL) << 8) | (bytes[start + 7] & 0xffL);
        this.position = start + 8;
        return value;
    }
}
