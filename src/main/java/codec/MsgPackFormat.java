/*
 * Classifies a MessagePack header byte into the small format codes the decoder switches on. The
 * codes are 1 nil, 2 boolean, 3 integer, 4 floating point, 5 string, 7 array, 8 map and 9
 * extension, with 6 for three further header bytes. Unknown bytes give -1. The mask helpers test
 * the fixed-size ranges, where the length or value is packed into the header byte itself.
 */
package codec;

class MsgPackFormat {
    static int typeOf(byte byteHeader) {
        // Fixed ranges are tested first because each covers many byte values. The switch only
        // handles what remains, bytes -64 to -33.
        if (isPosFixInt(byteHeader)) {
            return 3;
        } else if (isNegFixInt(byteHeader)) {
            return 3;
        } else if (isFixStr(byteHeader)) {
            return 5;
        } else if (isFixArray(byteHeader)) {
            return 7;
        } else if (isFixMap(byteHeader)) {
            return 8;
        }
        switch (byteHeader) {
            case -39:
            case -38:
            case -37:
                return 5;
            case -64:
                return 1;
            case -62:
            case -61:
                return 2;
            case -60:
            case -59:
            case -58:
                return 6;
            case -57:
            case -56:
            case -55:
                return 9;
            case -54:
            case -53:
                return 4;
            case -52:
            case -51:
            case -50:
            case -49:
            case -48:
            case -47:
            case -46:
            case -45:
                return 3;
            case -36:
            case -35:
                return 7;
            case -34:
            case -33:
                return 8;
            case -44:
            case -43:
            case -42:
            case -41:
            case -40:
                return 9;
            default:
                return -1;
        }
    }

    static boolean isFixInt(byte b) {
        int v = b & 255;
        // Compares the unsigned value: 0 to 127 are positive fixed ints, and 224 to 255 (the bytes
        // -32 to -1) are negative ones.
        return v <= 127 || v >= 224;
    }

    static boolean isPosFixInt(byte b) {
        // Top bit clear, so bytes 0 to 127.
        return (b & -128) == 0;
    }

    private static boolean isNegFixInt(byte b) {
        // Top three bits set: bytes -32 to -1.
        return (b & -32) == -32;
    }

    static boolean isFixStr(byte b) {
        // Top three bits are 101: bytes -96 to -65, with the low five bits giving the length.
        return (b & -32) == -96;
    }

    static boolean isFixArray(byte b) {
        // Top four bits are 1001: bytes -112 to -97, with the low four bits giving the count,
        // matching writeArrayHeader.
        return (b & -16) == -112;
    }

    static boolean isFixMap(byte b) {
        return (b & -16) == -128;
    }
}
