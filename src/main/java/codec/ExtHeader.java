/*
 * Type and length returned by readBinHeader, plus a link to another header.
 */
package codec;

class ExtHeader {
    byte type;
    int length;
    ExtHeader next;
}
