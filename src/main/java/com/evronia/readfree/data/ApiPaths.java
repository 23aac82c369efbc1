/*
 * Holds relative server endpoint paths as public static fields, each starting with a slash; they
 * are not final, so any code can reassign them at runtime.
 */
package com.evronia.readfree.data;

/**
 * API 访问路径
 */

public class ApiPaths {
    /* 通用API */
    // 获取活动资源
    public static String readPackageInfoPath = "/yyting/activity/readPackageInfo.action";
    public static String readActivityInfoPath = "/yyting/activity/readActivityInfo.action";
    public static String activityDetailPath = "/yyting/activity/activityDetail.action";

    // 获取所有的类型
    public static String categoryListPath = "/readfree/book/categoryList";

    //用户信息更新
    public static String editUserPath = "/readfree/user/editUser";

    public static String userInfoPath = "/readfree/user/userInfo";

    public static String uploadTokenPath = "/readfree/common/getUploadToken";

}
