/*
 * Turns byte arrays into standard Base64 text held as bytes, using A–Z, a–z, 0–9, '+', '/' and '='
 * padding, and can split the output into 76-character lines ended by CRLF. A static initializer
 * builds the lookup tables once. encode, encodeString and encodeBytes all go through
 * encodeChunked, which sizes the output up front, writes four characters for each full three-byte
 * group and then a padded tail for one or two leftover bytes.
 */
package dalsanex.ixrovik.commonlib.utils;

public class Base64Utils {

    /**
     * Byte used to pad output.
     */
    private static final byte PAD = (byte) '=';
    static final byte[] LINE_SEPARATOR = "\r\n".getBytes();
    /**
     * Chunk size for line-delimited output
     */
    private static final int CHUNK_SIZE = 76;
    /**
     * Maps an ASCII code to its 6-bit Base64 value, with -1 in every slot outside the alphabet;
     * for example 'a' maps to 26 and '/' to 63.
     */
    private static byte[] DECODE_TABLE = new byte[255];
    /**
     * Maps a 6-bit value 0–63 to its output character in the order A–Z, a–z, 0–9, '+', '/'.
     */
    private static byte[] ENCODE_TABLE = new byte[64];

    static {

        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 0x3e;
        DECODE_TABLE['/'] = 0x3f;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Output has no line breaks, and a null array throws when its length is read.
     */
    public static byte[] encode(byte[] dataToEncode) {
        return encodeChunked(dataToEncode, false);
    }

    public static byte[] encodeChunked(byte[] dataToEncode, boolean chunked) {
        byte leftover;
        int dataLength;
        byte b1;
        byte b2;
        byte b3;
        byte l;
        byte c1;

        // Each full 24-bit group gives four characters, and an 8- or 16-bit remainder takes one
        // more padded group: 5 bytes is 40 bits, so elements is 1, leftOver is 16 and newSize is
        // 8.
        int size = dataToEncode.length * 8;

        int leftOver = size % 24;
        int elements = size / 24;

        int newSize = leftOver != 0 ? (elements + 1) * 4 : elements * 4;

        int chunkCount = 0;
        if (chunked) {
            // Each started 76-character line gets one separator, so 80 characters give chunkCount
            // 2 and an 84-byte buffer.
            chunkCount = (LINE_SEPARATOR.length == 0 ? 0
                    : (int) Math.ceil((float) newSize / 76));
            newSize += chunkCount * LINE_SEPARATOR.length;
        }
        byte[] out = new byte[newSize];
        int outIndex = 0;
        int chunkIndex = 0;
        int nextSeparatorIndex = CHUNK_SIZE;
        for (int i = 0; i < elements; i++) {
            dataLength = i * 3;
            b1 = dataToEncode[dataLength];
            b2 = dataToEncode[dataLength + 1];
            b3 = dataToEncode[dataLength + 2];
            // The low bits of b1 and b2 become the high bits of the second and third characters.
            l = (byte) (b2 & 0x0f);
            leftover = (byte) (b1 & 0x03);

            // A negative byte sign-extends on >>, and the XOR clears the copied sign bits; for b1
            // = -1 the result is 0x3F, the same as an unsigned shift.
            c1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
            byte c2 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);
            byte c3 = (byte) ((b3 & -128) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xFC);
            out[outIndex] = ENCODE_TABLE[c1];
            out[outIndex + 1] = ENCODE_TABLE[c2 | (leftover << 4)];
            out[outIndex + 2] = ENCODE_TABLE[(l << 2) | c3];
            out[outIndex + 3] = ENCODE_TABLE[b3 & 0x3f];
            outIndex = outIndex + 4;

            // insert the CRLF when outIndex reaches the next separator index
            if (chunked && outIndex == nextSeparatorIndex) {
                System.arraycopy(LINE_SEPARATOR,
                        0,
                        out,
                        outIndex,
                        LINE_SEPARATOR.length);
                chunkIndex++;
                // Positions count the separators already written, so after the first line the next
                // break falls at 76*2 + 2 = 154.
                nextSeparatorIndex = (CHUNK_SIZE * (chunkIndex + 1))
                        + (chunkIndex * LINE_SEPARATOR.length);
                outIndex += LINE_SEPARATOR.length;
            }
        }

        dataLength = elements * 3;
        // One leftover byte gives two characters and '=='.
        if (leftOver == 8) {
            b1 = dataToEncode[dataLength];

            leftover = (byte) (b1 & 0x03);

            c1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);

            out[outIndex] = ENCODE_TABLE[c1];

            out[outIndex + 1] = ENCODE_TABLE[leftover << 4];

            out[outIndex + 2] = PAD;

            outIndex += 3;

            out[outIndex] = PAD;
        } else if (leftOver == 16) {
            // Two leftover bytes give three characters and '='.
            b1 = dataToEncode[dataLength];
            b2 = dataToEncode[dataLength + 1];
            l = (byte) (b2 & 0x0f);
            leftover = (byte) (b1 & 0x03);
            c1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
            byte c2 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);

            out[outIndex] = ENCODE_TABLE[c1];

            out[outIndex + 1] = ENCODE_TABLE[c2 | (leftover << 4)];

            out[outIndex + 2] = ENCODE_TABLE[l << 2];

            out[outIndex + 3] = PAD;
        }
        // Puts the closing separator at the end of the buffer when the last line is short. If the
        // loop already wrote it, chunkIndex equals chunkCount and this step is skipped; 57 input
        // bytes, for example, fill exactly one 76-character line.
        if (chunked && (chunkIndex < chunkCount)) {
            System.arraycopy(LINE_SEPARATOR,
                    0,
                    out,
                    newSize - LINE_SEPARATOR.length,
                    LINE_SEPARATOR.length);

        }
        return out;
    }

    /**
     * Null or empty input returns null, not an empty string; bytes come from and go back through
     * the platform default charset.
     */
    public static String encodeString(String str) {
        String encodeStr = null;
        if (str != null && str.length() > 0) {
            encodeStr = new String(encode(str.getBytes()));
        }
        return encodeStr;
    }

    public byte[] encodeBytes(byte[] buf) {
        return encodeChunked(buf, false);
    }
}
