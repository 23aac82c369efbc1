/*
 * Reports whether an int key code is one of 53 to 58 inclusive; any other code gives false.
 */
package dalsanex.ixrovik.commonlib.utils;

public class KeyCodeChecker {

    public static boolean isSpecialKey(int keyCode) {
        return keyCode == 53
                || keyCode == 54
                || keyCode == 55
                || keyCode == 56
                || keyCode == 57
                || keyCode == 58;
    }

}
