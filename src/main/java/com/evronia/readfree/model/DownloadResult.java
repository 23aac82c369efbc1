/*
 * Lists download outcomes, each with a fixed status text set at creation and a settable attach
 * string.
 */
package com.evronia.readfree.model;

public enum  DownloadResult {
    //自定义错误码
    RESULT_SUCCEED("下载成功"),
    RESULT_VIP("章节未购买"),
    RESULT_OFFLINE("书籍下线"),
    RESULT_EMPTY("章节不存在"),
    RESULT_ERROR("下载错误"),
    RESULT_NO_COIN("余额不足"),
    RESULT_PAY_ERROR("购买失败"),
    RESULT_NEED_SHARE_ERROR("分享免费看");

    private String state;
    private String attach;

    DownloadResult(String state) {
        this.state = state;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * Each enum constant is a single shared instance, so a value set here is seen by every holder
     * of that constant until it is overwritten.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }

}
