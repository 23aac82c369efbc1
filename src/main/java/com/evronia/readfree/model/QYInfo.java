/*
 * Marker interface grouping three BaseModel holders that the constructor fills: a key/value pair,
 * the pair plus a hidden flag, and index/key/label/value. They have no behaviour beyond storing
 * these fields. Each fixes its serialVersionUID, so Java serialization of these types does not
 * fall back to a computed ID.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public interface QYInfo {

    /**
     * 两参数
     */
    class TwoParams extends BaseModel implements QYInfo {

        private static final long serialVersionUID = 8826130239524530945L;
        public String key;
        public String value;

        public TwoParams(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 三参数
     */
    class ThreeParams extends BaseModel implements QYInfo {

        private static final long serialVersionUID = 4891690602866041030L;
        public String key;
        public String value;
        public boolean hidden;

        public ThreeParams(String key, String value, boolean hidden) {
            this.key = key;
            this.value = value;
            this.hidden = hidden;
        }
    }

    /**
     * 四参数
     */
    class FourParams extends BaseModel implements QYInfo {

        private static final long serialVersionUID = 3247561381278521322L;
        public int index;
        public String key;
        public String label;
        public String value;

        public FourParams(int index, String key, String label, String value) {
            this.index = index;
            this.key = key;
            this.label = label;
            this.value = value;
        }
    }
}
