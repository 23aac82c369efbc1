/*
 * Marker interface grouping three serializable entry shapes for the user profile list: key/value,
 * key/value with a hidden flag, and indexed key/label/value. QiyuConfig builds a mixed list of
 * these and converts it to JSON for the profile data.
 */
package dalsanex.ixrovik.commonlib.utils.qiyu;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public interface QYInfo {
    class TwoParams extends BaseModel implements QYInfo {

        private static final long serialVersionUID = 8826130239524530945L;

        public String key;
        public String value;

        public TwoParams(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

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

    class FourParams extends BaseModel implements QYInfo {

        private static final long serialVersionUID = 3247561381278521322L;

        /**
         * The position of the entry among the indexed entries; QiyuConfig assigns 0 through 7 in
         * list order.
         */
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
