package dalsanex.ixrovik.commonlib.utils.qiyu;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 持有YSFOptions
 */
public class QiyuOptionsHolder {

    /**
     * 七鱼客服配置对象
     */
    public static YSFOptions options;
}
