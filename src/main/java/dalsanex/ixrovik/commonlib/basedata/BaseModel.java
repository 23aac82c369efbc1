/*
 * Base for server models. Subclasses inherit the public status and msg fields, so each result
 * carries its code and message beside its data; msg has no setter.
 */
package dalsanex.ixrovik.commonlib.basedata;

import java.io.Serializable;

/**
 * 数据模型的基类：服务端返回的状态码和提示信息，status 为 0 表示成功
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
