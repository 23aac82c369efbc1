/*
 * Static fields shared across the process; DnsResolver writes backupIps and ipSource here.
 */
package ixrovik.dalsanex.dns;

public class DnsConfig {
    public static boolean enabled;
    public static String[] backupIps;
    public static String ipSource;
}
