/*
 * Holds a JSON text together with a numeric id and version. The text is stored as given and not
 * parsed here. A new instance starts with id and version at 0 and json null.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * Description：腾讯广告数据缓存（json 及其版本）
 */
public class AdvertTencent extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;
    private long version;
    private String json;

    public AdvertTencent() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
