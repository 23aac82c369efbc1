/*
 * Generic envelope for a server reply: a status code, a message, a typed payload, and the request
 * URL and raw response text kept alongside.
 */
package dalsanex.ixrovik.paylib.data;

import java.io.Serializable;

public class DataResult<T> implements Serializable {
    private static final long serialVersionUID = -6585735962371967332L;

    public int status;
    public String msg;
    public T data;
    public String requesetUrl;
    public String responseUrl;

}
