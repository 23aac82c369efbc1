package dalsanex.ixrovik.commonlib;

/**
 * 公共状态标记
 */
public class CommonFlags {
    // aly 统计库是否已初始化
    public static boolean analyticsReady = false;
}
