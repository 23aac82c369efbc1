/*
 * Null-tolerant byte array helpers that return newly allocated arrays, or null when the input is
 * null.
 */
package com.evronia.readfree.helper;

public class ByteArrayUtils {

    /**
     * When one side is null the result is a copy of the other side. When both are null the result
     * is null.
     */
    public static byte[] concat(byte[] left, byte[] right) {
        if (left == null) {
            return copy(right);
        }
        if (right == null) {
            return copy(left);
        }
        final byte[] dest = new byte[left.length + right.length];
        System.arraycopy(left, 0, dest, 0, left.length);
        System.arraycopy(right, 0, dest, left.length, right.length);
        return dest;
    }

    /**
     * Copies the half-open range [start, end). start is raised to 0 and end is capped at
     * src.length. For example, length 10 with start 4 and end 20 copies indices 4..9. start 12 or
     * start greater than end gives an empty array.
     */
    public static byte[] copyRange(byte[] src, int start, int end) {
        if (src == null) {
            return null;
        }
        if (start < 0) {
            start = 0;
        }
        int length = end > src.length ? src.length : end;
        length -= start;
        if (length <= 0) {
            return new byte[0];
        }

        byte[] dest = new byte[length];
        System.arraycopy(src, start, dest, 0, length);
        return dest;
    }

    public static byte[] copy(byte[] src) {
        if (src == null) {
            return null;
        }
        return src.clone();
    }

}
