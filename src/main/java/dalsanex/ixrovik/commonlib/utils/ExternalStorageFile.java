/*
 * Only wraps an enum naming two storage choices, INTERNAL and EXTERNAL.
 */
package dalsanex.ixrovik.commonlib.utils;

public class ExternalStorageFile {

    public enum SDCard {
        INTERNAL,
        EXTERNAL
    }

}
