/*
 * Process-wide holder of a single foreground flag, reached through one eagerly created instance;
 * the flag is false until setAppState is called.
 */
package dalsanex.ixrovik.commonlib.utils;

/**
 * 应用前后台状态：界面回到前台时置为 true，整个应用退到后台时置为 false
 */
public class AppStateUtils {
    private static final AppStateUtils instance = new AppStateUtils();

    private boolean appState;

    public static AppStateUtils getInstance() {
        return instance;
    }

    public boolean isAppState() {
        return appState;
    }

    public void setAppState(boolean appState) {
        this.appState = appState;
    }
}
