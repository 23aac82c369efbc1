/*
 * Converts a tag list to a JSON string and back, and the Object overloads cast their argument and
 * delegate to the typed methods. An empty list is turned into an empty string. An empty string is
 * read back as a new empty ArrayList rather than null.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.net.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DetailTagItemConverter {
    public Object convertToDatabaseValue(Object attribute) {
        // The unchecked cast means an argument that is not a list fails here with a
        // ClassCastException.
        return convertToDatabaseValue((List<TagItem>) attribute);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public List<TagItem> convertToEntityProperty(String databaseValue) {
        if (StringUtils.isNullOrEmpty(databaseValue))
            return new ArrayList();
        JsonUtil jsonUtil = new JsonUtil();
        // The anonymous TypeToken subclass keeps the generic List<TagItem> type so the parser
        // builds TagItem elements and not generic maps.
        List<TagItem> list = jsonUtil.fromJson(databaseValue, new TypeToken<List<TagItem>>(){}.getType());
        return list;
    }

    public String convertToDatabaseValue(List<TagItem> entityProperty) {
        if (ListUtils.isEmpty(entityProperty))
            return "";
        JsonUtil jsonUtil = new JsonUtil();
        return jsonUtil.toJson(entityProperty);
    }
}
