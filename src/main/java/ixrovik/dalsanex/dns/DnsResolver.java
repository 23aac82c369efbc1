/*
 * Maps hosts under listen.example to an IP address, or returns the host name itself when no usable
 * IP exists. Candidate IPs come from an encrypted HTTP lookup and from a backup list in shared
 * preferences. They are merged into an SQLite table keyed by host type (0 monitor, 1 read, 2
 * write) and loaded into the static ipCache. resolveHost walks that list, skipping IPs that
 * disableIp stamped within getDisableMillis, and stores the chosen IP per type in preferences,
 * where resolveIp reads it back. The flags and position are instance fields, so one resolveHost
 * call must finish before the next begins.
 */
package ixrovik.dalsanex.dns;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class DnsResolver {

    /**
     * Match the hostType values initHost assigns and the ipType column saveIps writes;
     * countValidIpsFor maps a host to one of them.
     */
    private final int TYPE_MONITOR = 0;
    private final int TYPE_READ = 1;
    private final int TYPE_WRITE = 2;

    /**
     * Result of the current resolveHost call: empty after initHost, then either an IP or the host
     * name itself.
     */
    private String resolvedIp;
    private String host;
    private PrefsStore prefs;
    private boolean isReadHost;
    private boolean isMonitorHost;
    private boolean dnsOk;
    /**
     * The ipCache entry last picked by ensureCache or useIpAt; resolveHost stamps its saveTime
     * once a real IP is chosen.
     */
    private DnsIpRecord currentEntry;
    /**
     * Index into ipCache of the candidate being tried; initHost resets it to 0 and useIpAt moves
     * it past disabled IPs.
     */
    private int position = -1;
    /**
     * 0, 1 or 2 as set by initHost; selects which table rows and which backup list the current
     * call works on.
     */
    private int hostType;

    protected Context context;

    /**
     * Stored as the ttl of every backup IP.
     */
    private static int defaultTtl = 600;
    /**
     * Static, so every instance shares one list; resolveHost clears it at the start of each call.
     */
    private static ArrayList<DnsIpRecord> ipCache = new ArrayList<>();
    private static int ttlLimit = 600;

    public DnsResolver(Context context) {
        prefs = new PrefsStore(context);
        this.context = context;
    }

    /**
     * Example: with getCacheExpiryMinutes of 10 the limit is 600000 ms, so a fetch stamped 5
     * minutes ago is not expired. A host never fetched reads 0 and is always expired.
     * fetchDnsPodIps writes the stamp whether the fetch succeeded or not.
     */
    protected boolean isCacheExpired() {
        long lastTime = prefs.getLong("dns_pod_time_" + host, 0L);
        long ttl = getCacheExpiryMinutes();
        return System.currentTimeMillis() - lastTime >= ttl * 60 * 1000;
    }

    /**
     * Longest age of an IP's saveTime for resolveIp to still return it.
     */
    public abstract long getValidityMillis();

    /**
     * How long an IP stays skipped after disableIp stamps its validTime.
     */
    public abstract long getDisableMillis();

    /**
     * Minutes between network fetches, as checked by isCacheExpired.
     */
    public abstract long getCacheExpiryMinutes();

    /**
     * Fast lookup that reuses the IP last chosen for this host's type instead of walking the list.
     * queryIp returns a blank record rather than null when no row matches, and the ip checks
     * reject it. Example: with getValidityMillis of 60000, an IP saved 30 s ago is returned and
     * one saved 90 s ago yields the host, unless loadFromCache skips the age test.
     */
    public synchronized String resolveIp(String host, boolean loadFromCache) {
        long valid = getValidityMillis();
        String validIpHost = "";
        if (isMonitorHost(host)) {
            validIpHost = prefs.getString("monitor_dns_ip_valid", "");
        } else if (isReadHost(host)) {
            validIpHost = prefs.getString("read_dns_ip_valid", "");
        } else {
            validIpHost = prefs.getString("write_dns_ip_valid", "");
        }

        DnsIpRecord record = queryIp(host, validIpHost);

        if (record != null
                && record.getIp() != null
                && (loadFromCache
                    || (record.getSaveTime() > 0
                            && !isIpStale(record.getIp(), record.getSaveTime(), valid, 2)))
                && record.getIp() != null) {
            return record.getIp();
        }

        return host;
    }

    /**
     * The order matters: classifyHost sets the flags, initHost turns them into host and hostType,
     * and ensureCache and pickIp use those to choose rows and preferences. The network is asked
     * only when the table has no rows for this type or isCacheExpired is true.
     */
    public synchronized String resolveHost(String aHost) {
        // Any other host passes through unchanged and touches no state.
        if (!aHost.contains("listen.example")) {
            return aHost;
        }

        // Emptied so ensureCache always reloads from the database for this host's type.
        if (ipCache == null) {
            ipCache = new ArrayList<>();
        } else {
            ipCache.clear();
        }

        classifyHost(aHost);
        initHost(aHost);
        log("inHost = in_host_ip");

        if (ensureCache() && !isCacheExpired()) {
            resolvedIp = useIpAt(resolvedIp, position);
        } else {
            resolvedIp = pickIp(resolvedIp, position);
        }

        // Skipped when the result fell back to the host name; resolveIp later measures the IP's
        // age from this saveTime.
        if (currentEntry != null && !host.equals(resolvedIp)) {
            currentEntry.setSaveTime(System.currentTimeMillis());
            updateIp(currentEntry);
        }

        // Also clears the classification flags, which classifyHost only ever sets, so the next
        // call starts from false.
        saveHostState();
        log("outHost=" + resolvedIp);
        return resolvedIp;
    }

    /**
     * If neither the network nor the backup list gives any IP, the host name is returned and the
     * table is left unchanged.
     */
    private String pickIp(String defaultIp, int pos) {
        // Drops entries ensureCache may have loaded, so the list holds only fresh network and
        // backup IPs before saveIps merges them with the table.
        ipCache.clear();

        fetchDnsPodIps();

        loadBackupIps();

        onIpsLoaded();

        if (ipCache != null && ipCache.size() > 0) {
            log("saveIps");
            saveIps(ipCache);
            buildIpLog();
            defaultIp = useIpAt(defaultIp, pos);
        } else {
            defaultIp = host;
        }

        return defaultIp;
    }

    /**
     * Loads source groups 0, 1 and 2 in that order, shuffling only within each group, so network
     * IPs (source 0) stay ahead of backup IPs (source 1). Returns false when the table has no rows
     * for this type, which sends resolveHost to the network.
     */
    private boolean ensureCache() {
        boolean ret = false;
        if (ipCache == null || ipCache.size() <= 0) {
            loadIpsByType(0);
            loadIpsByType(1);
            loadIpsByType(2);
            buildIpLog();

            if (ipCache.size() == 0 || position >= ipCache.size()) {
                ret = false;
            } else {
                currentEntry = ipCache.get(position);
                DnsConfig.ipSource = String.valueOf(currentEntry.getSaveTime());
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Takes the entry at pos. While that entry is inside its disable window, it advances the field
     * position and recurses; once position passes the end, it returns the host name. Callers
     * therefore pass position as pos. Example: with three entries where the first two were
     * disabled a minute ago under a five-minute window, it returns the third entry's IP at
     * position 2.
     */
    private String useIpAt(String defaultIp, int pos) {
        if (ipCache.size() > 0 && pos < ipCache.size()) {
            currentEntry = ipCache.get(pos);
            defaultIp = currentEntry.getIp();
        } else {
            log("ip size is zero");
        }

        // isIpStale is false only for an IP disabled less than getDisableMillis ago, so this
        // branch skips exactly those.
        if (currentEntry != null
                && !isIpStale(
                        currentEntry.getIp(),
                        currentEntry.getValidTime(),
                        getDisableMillis(),
                        1)) {
            log(
                    "ip="
                            + currentEntry.getIp()
                            + " __inValidTime="
                            + currentEntry.getValidTime()
                            + "__count="
                            + ipCache.size()
                            + " __positon="
                            + position);
            position++;
            if (isExhausted(position)) {
                return host;
            }
            defaultIp = useIpAt(defaultIp, position);
        }

        return defaultIp;
    }

    // True when the ip was never disabled or its disable period has passed; ip and reason are not used.
    private boolean isIpStale(String ip, long validTime, long disableTimeout, int reason) {
        long now = System.currentTimeMillis();
        return validTime <= 0 || now - validTime >= disableTimeout;
    }

    private void loadIpsByType(int type) {
        ArrayList<DnsIpRecord> ips = loadIpsBySource(type);
        if (ips != null && ips.size() > 0) {
            // Order within a group is random on each load, while the groups keep their order.
            Collections.shuffle(ips);
            ipCache.addAll(ips);
        }
    }

    /**
     * Reads the rows for the current hostType and one ipSource; the ttl column goes into isOk and
     * ipSource into the record's position. On a database error it returns the rows read so far,
     * which may be none.
     */
    private ArrayList loadIpsBySource(int type) {
        ArrayList<DnsIpRecord> list = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();
            Cursor cursor =
                    db.query(
                            "t_dns_ip_list_new",
                            null,
                            "ipType = ? and ipSource = ?",
                            new String[] {String.valueOf(hostType), String.valueOf(type)},
                            null,
                            null,
                            null,
                            null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);

                        DnsIpRecord record = new DnsIpRecord();
                        record.setIsOk(cursor.getInt(cursor.getColumnIndex("ttl")));
                        record.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                        record.setHost(cursor.getString(cursor.getColumnIndex("host")));
                        record.setIpType(cursor.getInt(cursor.getColumnIndex("ipType")));
                        record.setSaveTime(cursor.getLong(cursor.getColumnIndex("saveTime")));
                        record.setValidTime(cursor.getLong(cursor.getColumnIndex("validTime")));
                        record.setPosition(cursor.getInt(cursor.getColumnIndex("ipSource")));

                        list.add(record);
                    }
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            return list;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    private boolean isExhausted(int position) {
        return position >= ipCache.size();
    }

    private void buildIpLog() {
        int count = ipCache.size();
        StringBuilder ipLog = new StringBuilder();
        for (int i = 0; i < count; i++) {

            ipLog.append(ipCache.get(i).getIp() + "_" + ipCache.get(i).getHost());
        }
    }

    /**
     * Marks this host type as not ok and clears the remembered IP if it is this one, so resolveIp
     * stops returning it. It then stamps the IP's validTime so useIpAt skips it for
     * getDisableMillis. A second call inside the window does not extend it: with a 300000 ms
     * window and a stamp 100 s old, nothing is rewritten.
     */
    synchronized void disableIp(String host, String ip) {
        if (isMonitorHost(host)) {
            prefs.putBoolean("monitor_dns_ip_ok", false);

            if (ip.equals(prefs.getString("monitor_dns_ip_valid", ""))) {
                prefs.putString("monitor_dns_ip_valid", "");
            }
        } else if (isReadHost(host)) {
            prefs.putBoolean("read_dns_ip_ok", false);

            if (ip.equals(prefs.getString("read_dns_ip_valid", ""))) {
                prefs.putString("read_dns_ip_valid", "");
            }
        } else {
            prefs.putBoolean("write_dns_ip_ok", false);

            if (ip.equals(prefs.getString("write_dns_ip_valid", ""))) {
                prefs.putString("write_dns_ip_valid", "");
            }
        }

        long time = 0;
        DnsIpRecord record = queryIp(host, ip);
        // queryIp never returns null; a null host means no row matched, so nothing is written.
        if (record.getHost() != null
                && System.currentTimeMillis() - record.getValidTime() >= getDisableMillis()) {
            time = System.currentTimeMillis();
            record.setValidTime(time);
            updateIp(record);
        }

        log("disableHost=" + host + " __disableIp=" + ip + "__time=" + (time == 0 ? System.currentTimeMillis() : time));
    }

    /**
     * Returns the first row matching host and ip, or a record with no fields set when none match
     * or the query fails.
     */
    private DnsIpRecord queryIp(String host, String ip) {
        DnsIpRecord record = new DnsIpRecord();
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();
            Cursor cursor =
                    db.query(
                            "t_dns_ip_list_new",
                            null,
                            "host = ? and ip = ?",
                            new String[] {host, ip},
                            null,
                            null,
                            null,
                            null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    cursor.moveToPosition(0);

                    record.setIsOk(cursor.getInt(cursor.getColumnIndex("ttl")));
                    record.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    record.setHost(cursor.getString(cursor.getColumnIndex("host")));
                    record.setIpType(cursor.getInt(cursor.getColumnIndex("ipType")));
                    record.setSaveTime(cursor.getLong(cursor.getColumnIndex("saveTime")));
                    record.setValidTime(cursor.getLong(cursor.getColumnIndex("validTime")));
                    record.setPosition(cursor.getInt(cursor.getColumnIndex("ipSource")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return record;
    }

    /**
     * Counts IPs of this host's type that are outside their disable window, summed over every host
     * of that type, since only ipType is filtered.
     */
    synchronized int countValidIpsFor(String host) {
        int type = isMonitorHost(host) ? TYPE_MONITOR : (isReadHost(host) ? TYPE_READ : TYPE_WRITE);
        return countValidIps(type);
    }

    /**
     * Returns 0 on a database error.
     */
    private int countValidIps(int type) {
        ArrayList<DnsIpRecord> list = new ArrayList<>();
        StringBuilder loginfo = new StringBuilder();
        long disableTimeout = getDisableMillis();
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();
            // ipType is only ever written as 0, 1 or 2, so the LIKE pattern matches only the type
            // asked for.
            Cursor cursor =
                    db.query(
                            "t_dns_ip_list_new",
                            null,
                            "ipType like ?",
                            new String[] {"%" + type + "%"},
                            null,
                            null,
                            null,
                            null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);

                        DnsIpRecord record = new DnsIpRecord();
                        record.setIsOk(cursor.getInt(cursor.getColumnIndex("ttl")));
                        record.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                        record.setHost(cursor.getString(cursor.getColumnIndex("host")));
                        record.setIpType(cursor.getInt(cursor.getColumnIndex("ipType")));
                        record.setSaveTime(cursor.getLong(cursor.getColumnIndex("saveTime")));
                        record.setValidTime(cursor.getLong(cursor.getColumnIndex("validTime")));
                        record.setPosition(cursor.getInt(cursor.getColumnIndex("ipSource")));

                        // Example: a validTime of 0 counts; a validTime one minute old under a
                        // five-minute window does not.
                        if (isIpStale(
                                record.getIp(),
                                record.getValidTime(),
                                disableTimeout,
                                3)) {
                            list.add(record);
                            loginfo.append(record.getIp() + ",");
                        }
                    }
                }

                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("databaseerror_getipcount=" + e.getMessage());
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list.size();
    }

    /**
     * Derives hostType from the flags classifyHost just set, so classifyHost must run first. dnsOk
     * defaults to true when no flag is stored.
     */
    private void initHost(String aHost) {
        host = aHost;
        resolvedIp = "";
        position = 0;

        if (isMonitorHost) {
            dnsOk = prefs.getBoolean("monitor_dns_ip_ok", true);
            hostType = 0;
        } else if (isReadHost) {
            dnsOk = prefs.getBoolean("read_dns_ip_ok", true);
            hostType = 1;
        } else {
            dnsOk = prefs.getBoolean("write_dns_ip_ok", true);
            hostType = 2;
        }
    }

    /**
     * Sets at most one flag, so a monitor host is never also marked read. A host matching neither
     * pattern is treated as write because saveHostState left both flags false.
     */
    private boolean classifyHost(String aHost) {
        if (aHost.contains("monitor.listen")) {
            isMonitorHost = true;
            return isMonitorHost;
        }

        if (isServiceHost(aHost)) {
            isReadHost = true;
        }

        return isReadHost;
    }

    /**
     * Used by resolveIp, disableIp and countValidIpsFor, which work from a host argument rather
     * than from the flags.
     */
    private boolean isReadHost(String aHost) {
        return aHost.contains("ts.listen.example")
                || aHost.contains("ps.listen.example")
                || aHost.contains("apis.listen.example");
    }

    private boolean isMonitorHost(String aHost) {
        return aHost.contains("monitor.listen");
    }

    private boolean isServiceHost(String aHost) {
        return aHost.contains("ts.listen.example")
                || aHost.contains("ps.listen.example")
                || aHost.contains("apis.listen.example");
    }

    /**
     * Remembers the result as the last valid IP for this type only when it is an IP; a fallback to
     * the host name keeps the previous value.
     */
    private void saveHostState() {
        dnsOk = true;
        if (isMonitorHost) {
            prefs.putBoolean("monitor_dns_ip_ok", dnsOk);

            if (!resolvedIp.equals(host)) {
                prefs.putString("monitor_dns_ip_valid", resolvedIp);
            }
        } else if (isReadHost) {
            prefs.putBoolean("read_dns_ip_ok", dnsOk);

            if (!resolvedIp.equals(host)) {
                prefs.putString("read_dns_ip_valid", resolvedIp);
            }
        } else {
            prefs.putBoolean("write_dns_ip_ok", dnsOk);

            if (!resolvedIp.equals(host)) {
                prefs.putString("write_dns_ip_valid", resolvedIp);
            }
        }

        isReadHost = false;
        isMonitorHost = false;
    }

    /** 将获取到的IPs，保存到sqlite数据库中 */
    private void saveIps(ArrayList<DnsIpRecord> ips) {
        if (ips.size() == 0) {
            return;
        }
        // Merges with the rows already stored for this type. Each new IP not yet present is
        // inserted at the front, so new IPs end up in reverse order ahead of old ones. Example:
        // stored [A, B] and new [C, A, D] become [D, C, A, B]. If nothing new was added, the table
        // is left untouched.
        ArrayList<DnsIpRecord> cacheIps = loadAllCachedIps();
        // A null from loadAllCachedIps after an error is treated like an empty table, so ips are
        // written as given.
        if (cacheIps != null && cacheIps.size() != 0) {
            int count = ips.size(), myCount = cacheIps.size();
            for (int i = 0; i < count; i++) {
                DnsIpRecord entry = ips.get(i);
                if (!containsIp(cacheIps, entry.getIp())) {
                    cacheIps.add(0, entry);
                }
            }
            if (myCount == cacheIps.size()) {
                return;
            }
            ips = cacheIps;
        }
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();

            // Replaces every row of this type, then writes the list back with position as its
            // index and host set to the current host on every row.
            db.delete("t_dns_ip_list_new", "ipType like ?", new String[]{"%" + hostType + "%"});

            // One ContentValues is reused, but every key is set again on each pass, so no value
            // carries over between rows.
            ContentValues values = new ContentValues();
            for (int i = 0, count = ips.size(); i < count; i++) {

                values.put("ttl", String.valueOf(ips.get(i).getIsOk()));
                values.put("position", String.valueOf(i));
                values.put("ip", ips.get(i).getIp());
                values.put("saveTime", String.valueOf(ips.get(i).getSaveTime()));
                values.put("validTime", String.valueOf(ips.get(i).getValidTime()));
                values.put("ipSource", String.valueOf(ips.get(i).getPosition()));
                values.put("host", host);
                values.put("ipType", hostType);

                db.insert("t_dns_ip_list_new", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null rather than a partial list on a database error.
     */
    private ArrayList loadAllCachedIps() {
        ArrayList<DnsIpRecord> ipCache = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();
            cursor =
                    db.query("t_dns_ip_list_new", null, "ipType like ?", new String[]{"%" + hostType + "%"}, null, null, null,
                            null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);

                        DnsIpRecord record = new DnsIpRecord();
                        record.setIsOk(cursor.getInt(cursor.getColumnIndex("ttl")));
                        record.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                        record.setHost(cursor.getString(cursor.getColumnIndex("host")));
                        record.setIpType(cursor.getInt(cursor.getColumnIndex("ipType")));
                        record.setSaveTime(cursor.getLong(cursor.getColumnIndex("saveTime")));
                        record.setValidTime(cursor.getLong(cursor.getColumnIndex("validTime")));
                        record.setPosition(cursor.getInt(cursor.getColumnIndex("ipSource")));

                        ipCache.add(record);
                    }
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log("databaseerror_getcacheip=" + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return ipCache;
    }

    /**
     * Linear search by exact ip string; ip itself must not be null.
     */
    private boolean containsIp(ArrayList<DnsIpRecord> ipCache, String ip) {
        boolean endOfCache = false;
        for (int i = 0, count = ipCache.size(); i < count; i++) {
            String tmpIp = ipCache.get(i).getIp();
            if (ip.equals(tmpIp)) {
                endOfCache = true;
                break;
            }
        }
        return endOfCache;
    }

    /**
     * Overwrites every column of the row matched by the record's host and ip; if no row matches,
     * nothing changes.
     */
    private void updateIp(DnsIpRecord ipEntry) {
        SQLiteDatabase db = null;
        try {
            db = DnsCacheDatabase.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ttl", ipEntry.getIsOk());
            values.put("ip", ipEntry.getIp());
            values.put("host", ipEntry.getHost());
            values.put("ipType", ipEntry.getIpType());
            values.put("saveTime", ipEntry.getSaveTime());
            values.put("validTime", ipEntry.getValidTime());
            values.put("ipSource", ipEntry.getPosition());

            db.update(
                    "t_dns_ip_list_new",
                    values,
                    "host = ? and ip = ?",
                    new String[] {ipEntry.getHost(), ipEntry.getIp()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 加载一些备用的ip
     */
    private void loadBackupIps() {
        // Monitor hosts read their own backup list; read and write hosts share one.
        String param = "server_backup_ips";
        if (hostType == 0) {
            param = "monitor_server_backup_ips";
        }

        SharedPreferences sp =
                context.getSharedPreferences(
                        "preference_config_param_name", Context.MODE_PRIVATE);
        String serverBackUpIps = sp.getString(param, "");

        // An absent or blank setting adds no IPs and leaves DnsConfig.backupIps as it was.
        if (serverBackUpIps == null || "".equals(serverBackUpIps.trim())) {
            return;
        }
        DnsConfig.backupIps = serverBackUpIps.split(",");
        ArrayList<DnsIpRecord> myList = new ArrayList<>();
        for (int i = 0; i < DnsConfig.backupIps.length; i++) {
            try {
                DnsIpRecord ipEntry = new DnsIpRecord();
                ipEntry.setIsOk(defaultTtl);
                // Drops the first seven characters of each trimmed entry. An entry of exactly
                // seven characters gives an empty IP; a shorter one throws, and the catch skips
                // it.
                ipEntry.setIp(DnsConfig.backupIps[i].trim().substring(7));
                ipEntry.setPosition(1);

                // Skips IPs already fetched from the network, but repeats within the backup list
                // itself are all kept.
                if (!containsIp(ipCache, ipEntry.getIp())) {
                    myList.add(ipEntry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (myList.size() > 0) {
            // Shuffled among themselves and appended, so backup IPs always come after network IPs.
            Collections.shuffle(myList);
            ipCache.addAll(myList);
        }
    }

    /**
     * 加载dnspod的智能ip
     */
    private void fetchDnsPodIps() {
        String encode;
        Response response = null;
        try {
            // The host name is sent DES-encrypted and Base64-encoded in the dn parameter; the
            // response body is decrypted the same way.
            encode = DesCipher.encrypt(host);

            OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
            // Keeps the shared client's settings but removes its interceptors for this request.
            builder.interceptors().clear();
            builder.networkInterceptors().clear();
            OkHttpClient ok = FreeFlowHelper.getOkHttpClient2(builder.build(), ApiConfig.baseUrl + "/d?dn=" + encode + "&id=YOUR_APP_ID&ttl=1");

            Request request = new Request.Builder()
                    .url(ApiConfig.baseUrl + "/d?dn=" + encode + "&id=YOUR_APP_ID&ttl=1")
                    .build();
            Call call = ok.newCall(request);
            response = call.execute();

            String resultS = response.body().string();
            int resultCode = response.code();
            String result;
            // Only a 200 status with a non-empty body is parsed; anything else is logged and adds
            // no IPs.
            if (resultS != null && !resultS.equals("") && resultCode == 200) {

                result = DesCipher.decrypt(resultS);
                cacheParsedIps(result);
            } else {
                log(ApiConfig.baseUrl + "/d?dn= requeset fail  code=" + resultCode + " responseString=" + resultS);
            }
        } catch (Exception e) {
            String cause = "";
            if (e.getCause() != null) {
                cause = e.getCause().getMessage();
            }
            log("exception=" + e.getMessage() + "_cause=" + cause + "__time=" + System.currentTimeMillis());
        } finally {
            // Stamped in finally, so a failed fetch also resets the expiry clock, and
            // isCacheExpired will not ask again until the period passes.
            prefs.putLong("dns_pod_time_" + host, System.currentTimeMillis());

            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Every IP from one response gets the same TTL, parsed from the whole result, and source 0.
     */
    private void cacheParsedIps(String result) {
        String[] tmpStr = DnsRecordParser.parseIps(result);

        for (int i = 0; i < tmpStr.length; i++) {
            DnsIpRecord ipEntry = new DnsIpRecord();
            ipEntry.setIp(tmpStr[i]);
            ipEntry.setIsOk(DnsRecordParser.parseTtl(result));
            ipEntry.setPosition(0);

            ipCache.add(ipEntry);
        }

        // At this point ipCache holds only these IPs, since pickIp cleared it before the fetch.
        Collections.shuffle(ipCache);// 打乱顺序
    }

    /**
     * Discards its message, so no log call in this class has any effect.
     */
    private void log(String s) {}

    /**
     * Empty hook that runs after both sources load and before the list is saved.
     */
    private void onIpsLoaded() {}
}
