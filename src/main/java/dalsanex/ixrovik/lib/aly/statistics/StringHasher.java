/*
 * Builds a short fingerprint string from a string's length, its uppercase count and a base-31
 * polynomial hash.
 */
package dalsanex.ixrovik.lib.aly.statistics;

public class StringHasher {
    public static String summarize(String str) {
        // The numbers are joined without separators and the hash is cut to 0–1023. Example: "Ab"
        // gives 2, 1 and 2113&1023=65, so "2165".
        return "" + str.length() + countUppercase(str) + (Math.abs(hashCode31(str)) & 1023);
    }

    public static int countUppercase(String str) {
        int i = 0;
        for (char c : str.toCharArray()) {
            if (Character.isUpperCase(c)) {
                i++;
            }
        }
        return i;
    }

    public static int hashCode31(String str) {
        int i = 0;
        char[] toCharArray = str.toCharArray();
        if (toCharArray.length > 0) {
            int i2 = 0;
            while (i2 < toCharArray.length) {
                i = (i * 31) + toCharArray[i2];
                i2++;
            }
        }
        return i;
    }
}
