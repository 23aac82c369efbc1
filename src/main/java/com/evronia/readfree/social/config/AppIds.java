/*
 * Read by XiaomiAuthHandler when it builds its OAuth request.
 */
package com.evronia.readfree.social.config;

public class AppIds {

    /**
     * 小米开放平台：开发者（应用）ID
     */
    public static final Long appId = 0L;

}
