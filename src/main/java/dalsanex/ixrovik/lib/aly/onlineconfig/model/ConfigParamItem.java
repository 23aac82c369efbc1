/*
 * Holds the online-config reply's key/value pairs as one list; each pair is read from outside only
 * through its getters.
 */
package dalsanex.ixrovik.lib.aly.onlineconfig.model;

import java.util.List;

import dalsanex.ixrovik.lib.aly.model.BaseModel;

/**
 * The "list" of the online config reply: {configList: [{key, value}]}.
 */
public class ConfigParamItem extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here defaults this, so it stays null when the reply carries no list.
     */
    public List<ConfigList> configList;

    public static class ConfigList extends BaseModel {
        private static final long serialVersionUID = 1L;

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
