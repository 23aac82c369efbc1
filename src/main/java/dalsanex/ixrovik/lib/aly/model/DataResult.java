package dalsanex.ixrovik.lib.aly.model;

/**
 * Reply of the aly upload, config and strategy calls: {status, version, list}. status 0 is
 * success.
 */
public class DataResult<T> extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int status;
    public long version;
    public T list;

    public DataResult() {
    }

    public DataResult(int status) {
        this.status = status;
    }
}
