/*
 * Uninitialized means AlyFacade has no provider, or its provider gives a null context.
 */
package dalsanex.ixrovik.lib.aly;

public class AlyInitChecker {
    public static boolean isUninitialized() {
        if (AlyFacade.config == null) {
            return true;
        }
        return AlyFacade.config.getContext() == null;
    }
}
