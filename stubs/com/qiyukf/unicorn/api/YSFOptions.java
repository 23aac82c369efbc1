/*
 * Stand-in for com.qiyukf.unicorn.api.YSFOptions (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
