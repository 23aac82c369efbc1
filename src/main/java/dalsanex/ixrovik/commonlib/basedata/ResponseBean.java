/*
 * Holds an HTTP response's status code, head and body. The constructor never sets domainip, so it
 * stays null until assigned.
 */
package dalsanex.ixrovik.commonlib.basedata;

/**
 * http请求信息
 */
public class ResponseBean extends BaseModel {
    private static final long serialVersionUID = 5053313822391546859L;

    public int httpStatus;
    public String httpHead;
    public String httpBody;

    public String domainip;

    public ResponseBean(int httpStatus, String httpHead, String httpBody) {
        this.httpStatus = httpStatus;
        this.httpHead = httpHead;
        this.httpBody = httpBody;
    }
}
