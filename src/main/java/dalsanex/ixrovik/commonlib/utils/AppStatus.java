/*
 * One eagerly created instance holds flags that last only as long as the process; promptShown
 * starts false.
 */
package dalsanex.ixrovik.commonlib.utils;

/**
 * 本次运行中的应用状态
 */
public class AppStatus {
    private static final AppStatus instance = new AppStatus();

    // 本次运行是否已提示过绑定手机号
    public boolean promptShown;

    public static AppStatus getInstance() {
        return instance;
    }
}
