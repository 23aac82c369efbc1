/*
 * Pairs a LogoInfo with a WelcomePageInfo so both travel as one object. The constructor stores its
 * arguments as given without checks, so either may be null.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;

import com.evronia.readfree.base.BaseDataModel;

/**
 * 开屏广告和启动广告对象
 */
public class OpenPageInfo extends BaseDataModel {
    private static final long serialVersionUID = 9103486969544449231L;
    public LogoInfo        logoInfo;        //开屏广告对象
    public WelcomePageInfo welcomePageInfo; //启动广告对象

    public OpenPageInfo(LogoInfo logoInfo, WelcomePageInfo welcomePageInfo) {
        this.logoInfo = logoInfo;
        this.welcomePageInfo = welcomePageInfo;
    }
}
