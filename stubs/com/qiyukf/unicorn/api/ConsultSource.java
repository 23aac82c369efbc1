/*
 * Stand-in for com.qiyukf.unicorn.api.ConsultSource (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here). Describes where a chat was opened from.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String uri;
    public String title;
    public String custom;
    public long robotId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
