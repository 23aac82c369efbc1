package dalsanex.ixrovik.lib.aly.model;

/**
 * Reply of the strategy type list: {state, data}. state 0 is success.
 */
public class JsonResult<T> extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int state;
    private T data;

    public int getState() {
        return state;
    }

    public T getData() {
        return data;
    }
}
