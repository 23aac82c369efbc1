/*
 * Stand-in for com.qiyukf.unicorn.api.UICustomization (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 */
package com.qiyukf.unicorn.api;

public class UICustomization {

    public boolean hideKeyboardOnEnterConsult;
    public boolean hideAudio;
    public boolean hideAudioWithRobot;
    public int titleBarStyle;
    public int titleBackgroundColor;
    public String rightAvatar;
}
