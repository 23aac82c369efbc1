/*
 * Carries one hot-search keyword as five mutable properties (id, display name, a single labels
 * string, a publishType int and a url), read and written through accessors that do no checks or
 * conversion.
 */
package dalsanex.ixrovik.commonlib.search.modle;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class HotSearchInfo extends BaseModel {
    /**
     * A primitive long, so an entry whose id was never set reads as 0 rather than null.
     */
    private long keywordId;
    private String labels;
    private String keywordName;
    private int publishType;
    private String url;

    public long getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(long keywordId) {
        this.keywordId = keywordId;
    }

    public String getKeywordName() {
        return keywordName;
    }

    public void setKeywordName(String keywordName) {
        this.keywordName = keywordName;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
