package dalsanex.ixrovik.cfglib;

/**
 * NumberParser 的另一个名称：其调用处用到的方法都在 NumberParser 中
 */
public class ParseUtil extends NumberParser {
}
