package ixrovik.dalsanex.dns;

/**
 * <h2>dns记录解析器</h2>
 * <p>解析格式为 ip1;ip2,缓存时间 的dns记录</p>
 */
class DnsRecordParser {

    /**
     * <h3>获取ip地址列表</h3>
     * <p>从原始记录中取出ip地址列表</p>
     *
     * @param rawRecord 原始dns记录
     * @return ip地址列表
     */
    public static String[] parseIps(String rawRecord) {
        // 原始dns记录格式：ip1;ip2,缓存时间
        String ipsStr = rawRecord.split(",")[0];
        // For "a;b,60" this returns ["a", "b"]. A record with no comma is split on semicolons as a
        // whole.
        return ipsStr.split(";");
    }

    /**
     * <h3>获取缓存时间</h3>
     * <p>从原始记录中取出缓存时间</p>
     *
     * @param rawRecord 原始dns记录
     * @return 缓存时间
     */
    public static int parseTtl(String rawRecord) {
        // 原始dns记录格式：ip1;ip2,缓存时间
        String ipsStr = rawRecord.split(",")[1];
        // For "a;b,60" this returns 60. A record with no comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part after the comma throws
        // NumberFormatException.
        return Integer.parseInt(ipsStr);
    }

}
