/*
 * Plain holder for one cached DNS IP entry, with getters and setters and no logic. Its fields
 * match columns of the t_dns_ip_list_new table that DnsCacheDatabase creates. That table also has
 * ttl and ipSource columns, which this class does not carry. isOk is kept as an int, matching its
 * column.
 */
package ixrovik.dalsanex.dns;

class DnsIpRecord {
    // ip
    private String ip;
    // 位置
    private int position;
    // ip类型
    private int ipType;
    // 记录是否ok
    private int isOk;
    // 记录有效时间
    private long validTime;
    // 记录保存时间
    private long saveTime;

    private String host;

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getIpType() {
        return ipType;
    }

    public void setIpType(int ipType) {
        this.ipType = ipType;
    }

    public int getIsOk() {
        return isOk;
    }

    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
