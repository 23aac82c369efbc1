package dalsanex.ixrovik.commonlib.utils;

/**
 * DisplayUtils 的另一个名称：其调用处用到的方法都在 DisplayUtils 中
 */
public class AdvertUtils extends DisplayUtils {
}
