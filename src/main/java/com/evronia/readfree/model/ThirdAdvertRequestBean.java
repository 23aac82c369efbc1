/*
 * Collects device, screen, location and network details plus the third-party ad ids into private
 * fields that have setters but no getters, so the values leave only through serialization of the
 * fields themselves.
 */
package com.evronia.readfree.model;

/**
 * Body of the third-party advert list request, sent as JSON.
 */
public class ThirdAdvertRequestBean {

    private String sourceType;
    /**
     * An array, so it serializes as a JSON array of id strings.
     */
    private String[] thirdIdList;
    private String lat;
    private String lon;
    private String dpi;
    private String adid;
    private String mac;
    private String typeOs;
    private String width;
    private String height;
    private String imsi;
    /**
     * network is the only int field; every other value, including width, height and the
     * coordinates, is kept as a string.
     */
    private int network;
    private String ua;
    private String packageName;

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setThirdIdList(String[] thirdIdList) {
        this.thirdIdList = thirdIdList;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTypeOs(String typeOs) {
        this.typeOs = typeOs;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
