package codec;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads MessagePack values one after another from a single byte array. Position, free lists and
 * the string cache change without locking, so an instance serves one thread at a time.
 */
class MessageUnpacker {
    private ExtHeader freeMarkers;
    private CacheKey2 freeKeys;
    private final byte[] buffer;
    private final HashMap<CacheKey2, String> stringCache = new HashMap<>(16);
    private int position = 0;
    /**
     * Holds the format type of every byte value, so peekFormat is a single table lookup.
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

        @Override
        public boolean equals(Object o) {
            CacheKey2 other = (CacheKey2) o;
            if (this.type != other.type || this.length != other.length) {
                return false;
            }
            int offset1 = this.offset;
            int i = this.length + offset1;
            for (int j = offset1; j < i; j++) {
                if (this.data[j] != other.data[other.offset + (j - offset1)]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Equal bytes, type and length give equal hashes. Example: type 0, length 1, byte 65
            // gives 31*31+1 = 962, then 962*31+65 = 29887.
            int h = (this.type + 31) * 31 + this.length;
            int i = this.length;
            int offset1 = this.offset;
            int i2 = i + offset1;
            for (int j = offset1; j < i2; j++) {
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
     * The key must no longer be in stringCache. Reuse overwrites its fields, which would change a
     * stored key's hash.
     */
    private void recycleKey(CacheKey2 key) {
        key.next = this.freeKeys;
        this.freeKeys = key;
    }

    /**
     * The header must not be used after this, because the next newMarker overwrites its fields.
     */
    private void recycleMarker(ExtHeader marker) {
        marker.next = this.freeMarkers;
        this.freeMarkers = marker;
    }

    MessageUnpacker(byte[] buffer) {
        this.buffer = buffer;
    }

    int peekFormat() {
        // Masking with 0xff turns the signed byte into an index 0..255. The position does not
        // move.
        return typeTable[this.buffer[this.position] & 0xff];
    }

    int readArrayHeader() {
        byte[] b = this.buffer;
        int i = this.position;
        this.position = i + 1;
        byte value = b[i];
        // A fixarray prefix holds the count in its low 4 bits. -36 is followed by a 2-byte
        // unsigned count, and any other prefix by a 4-byte count.
        if (MsgPackFormat.isFixArray(value)) {
            return value & 15;
        }
        return value == -36 ? readUnsignedShort() : readLength();
    }

    boolean readBoolean() {
        byte[] bArr = this.buffer;
        int i = this.position;
        this.position = i + 1;
        // True only for -61. Any other byte reads as false.
        return bArr[i] == -61;
    }

    double readNumberAsDouble() {
        byte[] bArr = this.buffer;
        int i = this.position;
        this.position = i + 1;
        // -54 is followed by a 4-byte float. Any other prefix is read as an 8-byte double.
        return bArr[i] == -54 ? readFloat() : readDouble();
    }

    /**
     * Returns a pooled header holding the type byte and payload length, leaving the position at
     * the payload. Hand it back, for example through readStringValue, so it is recycled.
     */
    ExtHeader readBinHeader() {
        byte[] bArr = this.buffer;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        byte b = bArr[i];
        // -57, -56 and -55 carry a 1-, 2- or 4-byte length before the type byte. The fixed-size
        // prefixes carry no length: the type byte follows at once and the payload is 1, 2, 4, 8 or
        // 16 bytes.
        if (b != -57) {
            if (b != -56) {
                if (b != -55) {
                    switch (b) {
                        case -44:
                            this.position = i + 2;
                            return newMarker(bArr[i2], 1);
                        case -43:
                            this.position = i + 2;
                            return newMarker(bArr[i2], 2);
                        case -42:
                            this.position = i + 2;
                            return newMarker(bArr[i2], 4);
                        case -41:
                            this.position = i + 2;
                            return newMarker(bArr[i2], 8);
                        case -40:
                            this.position = i + 2;
                            return newMarker(bArr[i2], 16);
                        default:
                            throw new MsgPackException(String.format("Unexpected format %d", Byte.valueOf(b)));
                    }
                }
                int length = readLength();
                byte[] bArr2 = this.buffer;
                int i3 = this.position;
                this.position = i3 + 1;
                return newMarker(bArr2[i3], length);
            }
            int length2 = readUnsignedShort();
            byte[] bArr3 = this.buffer;
            int i4 = this.position;
            this.position = i4 + 1;
            return newMarker(bArr3[i4], length2);
        }
        // The length is at i+1 and the type at i+2, so the payload starts at i+3.
        int length3 = bArr[i2] & 0xff;
        int i5 = i + 3;
        this.position = i5;
        return newMarker(bArr[i + 2], length3);
    }

    String readStringValue(ExtHeader header, boolean cache) {
        // Header type 1 decodes one byte per char; every other type decodes two bytes per char.
        // The header is recycled afterwards, so the caller must drop it.
        String value = readStringCached(cache, header.length, header.type != 1 ? 2 : 1);
        recycleMarker(header);
        return value;
    }

    long readInteger() {
        byte[] bArr = this.buffer;
        int i = this.position;
        this.position = i + 1;
        byte state = bArr[i];
        // A positive fixint is the byte itself, 0..127.
        if (MsgPackFormat.isPosFixInt(state)) {
            return state;
        }
        int intValue = 0;
        // -52 and -51 are read as unsigned 8 and 16 bit values; -48, -47 and -46 keep their sign.
        switch (state) {
            case -52:
                byte[] bArr2 = this.buffer;
                int i2 = this.position;
                this.position = i2 + 1;
                intValue = bArr2[i2] & 0xff;
                break;
            case -51:
                intValue = readShort() & 0xffff;
                break;
            case -50:
                int lv = readInt();
                // Reinterprets the value as unsigned 32-bit. For example, lv = -1 gives 2147483647
                // + 2147483648 = 4294967295.
                return lv < 0 ? (2147483647 & lv) + 2147483648L : lv;
            case -49:
                long lv2 = readLong();
                // A uint64 at or above 2^63 does not fit a signed long.
                if (lv2 < 0) {
                    throw new MsgPackException("Integer out of long range");
                }
                return lv2;
            case -48:
                byte[] bArr3 = this.buffer;
                int i3 = this.position;
                this.position = i3 + 1;
                intValue = bArr3[i3];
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
                throw new MsgPackException(String.format("Expected type %d, but got %d", 3, Integer.valueOf(MsgPackFormat.typeOf(state))));
        }
        return intValue;
    }

    int readCollectionSize() {
        byte[] b = this.buffer;
        int i = this.position;
        this.position = i + 1;
        byte value = b[i];
        if (MsgPackFormat.isFixMap(value)) {
            return value & 15;
        }
        return value == -34 ? readUnsignedShort() : readLength();
    }

    void skip() {
        // Advances one byte, so only a value encoded in a single byte is skipped whole.
        this.position++;
    }

    String readStr(boolean cache) {
        int length;
        byte[] b = this.buffer;
        int i = this.position;
        this.position = i + 1;
        byte value = b[i];
        if (MsgPackFormat.isFixStr(value)) {
            // A fixstr holds its length in the low 5 bits, 0..31.
            length = value & 31;
        } else if (value == -39) {
            byte[] bArr = this.buffer;
            int i2 = this.position;
            this.position = i2 + 1;
            length = bArr[i2] & 0xff;
        } else if (value == -38) {
            length = readUnsignedShort();
        } else if (value == -37) {
            length = readLength();
        } else {
            throw new MsgPackException(String.format("Unexpected format %d", Byte.valueOf(value)));
        }
        // Empty strings return before the cache, so no key is taken.
        if (length == 0) {
            return "";
        }
        return readStringCached(cache, length, 0);
    }

    // type 0 = UTF-8, 1 = one byte per char, 2 = two bytes per char (little endian)
    private String readStringCached(boolean cache, int len, int type) {
        int offset = this.position;
        // Written as buffer.length - offset so offset + len cannot overflow. A bad length throws
        // before anything is read.
        if (len < 0 || len > this.buffer.length - offset) {
            throw new MsgPackException("Data length over limit");
        }
        // The position moves past the string before decoding, whether or not the cache hits.
        this.position += len;
        if (cache) {
            // On a miss the map keeps this key, which still points at this buffer slice. On a hit
            // the key goes back to the free list.
            CacheKey2 k = newKey(type, this.buffer, offset, len);
            String value = this.stringCache.get(k);
            if (value == null) {
                value = decodeString(offset, len, type);
                this.stringCache.put(k, value);
            } else {
                recycleKey(k);
            }
            return value;
        }
        return decodeString(offset, len, type);
    }

    private String decodeString(int offset, int len, int type) {
        if (type == 1) {
            char[] data = new char[len];
            for (int i = 0; i < len; i++) {
                data[i] = (char) (this.buffer[i + offset] & 0xff);
            }
            return new String(data);
        } else if (type == 2) {
            // An odd trailing byte is ignored. Low byte comes first, so bytes 0x41 0x00 give 'A';
            // the char cast drops the sign bits of the shifted high byte.
            char[] data2 = new char[len / 2];
            for (int i2 = 0; i2 < len / 2; i2++) {
                int nb = (i2 * 2) + offset;
                data2[i2] = (char) ((this.buffer[nb] & 0xff) | (this.buffer[nb + 1] << 8));
            }
            return new String(data2);
        } else {
            return new String(this.buffer, offset, len, StandardCharsets.UTF_8);
        }
    }

    private int readUnsignedShort() {
        return readShort() & 0xffff;
    }

    private short readShort() {
        byte[] bArr = this.buffer;
        int i = this.position;
        // Big-endian, so bytes 0x01 0x02 give 258.
        int i2 = (bArr[i] << 8) | (bArr[i + 1] & 0xff);
        this.position = i + 2;
        return (short) i2;
    }

    private int readLength() {
        int len = readInt();
        // A 4-byte length of 2^31 or more reads as negative and is rejected.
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
        byte[] bArr = this.buffer;
        int i = this.position;
        int i2 = ((bArr[i] << 24) | ((bArr[i + 1] & 0xff) << 16) | ((bArr[i + 2] & 0xff) << 8)) | (bArr[i + 3] & 0xff);
        this.position = i + 4;
        return i2;
    }

    private long readLong() {
        byte[] bArr = this.buffer;
        int i = this.position;
        long l = ((long) bArr[i] << 56) | ((bArr[i + 1] & 0xffL) << 48) | ((bArr[i + 2] & 0xffL) << 40) | ((bArr[i + 3] & 0xffL) << 32) | ((bArr[i + 4] & 0xffL) << 24) | ((bArr[i + 5] & 0xffL) << 16) | ((bArr[i + 6] & 0xffL) << 8) | (bArr[i + 7] & 0xffL);
        this.position = i + 8;
        return l;
    }
}
