package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * The entityPath reply: where each section's content can be downloaded.
 */
public class Path extends BaseModel {
    private static final long serialVersionUID = -2754407813212493160L;

    public List<EntityList> entityList;

    public static class EntityList extends BaseModel {
        private static final long serialVersionUID = 4690127358312856312L;

        private String path;
        private int section;
        /**
         * 1 when the section is read only after sharing; attach then holds the text shown for it.
         */
        private int needShare;
        private String attach;

        public String getPath() {
            return path;
        }

        public int getSection() {
            return section;
        }

        public boolean needShare() {
            return needShare == 1;
        }

        public String getAttach() {
            return attach;
        }
    }
}
