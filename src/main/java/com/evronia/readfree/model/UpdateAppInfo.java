/*
 * Holds the parsed update details under its single public field, version.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

/**
 * 从后台返回的数据中解析出 version字段的值
 *
 */
public class UpdateAppInfo extends BaseDataModel {
    private static final long serialVersionUID = 4048129266972119840L;

    public UpdateInfo version;
}
