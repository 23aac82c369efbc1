/*
 * Stores a list of longs as comma-framed JSON text and reads it back: listToString swaps the outer
 * brackets for commas, and stringToList swaps them back before parsing with a typed list token.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.coverter;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ixrovik.dalsanex.json.GsonHelper;

/**
 * Description：Long类型List 转为String
 */
public class LongListConverter {
    public List<Long> stringToList(String data) {
        // Anything shorter than three characters, such as "" or ",,", cannot hold a framed number,
        // so null is returned rather than an empty list.
        if (data == null || data.length() < 3) {
            return null;
        }

        // Drops the first and last characters, whatever they are, and wraps the rest in brackets:
        // ",1,2," becomes "[1,2]".
        data = "[" + data.substring(1, data.length() - 1) + "]";

        GsonHelper gsonHelper = new GsonHelper();
        Type listType = new TypeToken<List<Long>>() {
        }.getType();
        return gsonHelper.fromJson(data, listType);
    }

    public String listToString(List<Long> list) {
        // A null or empty list is stored as "", which stringToList reads back as null; [1,2] is
        // stored as ",1,2,".
        if (list != null && list.size() > 0) {
            GsonHelper gsonHelper = new GsonHelper();
            String str = gsonHelper.toJson(list);
            if (!StringUtils.isNullOrEmpty(str))
                return str.replaceAll("(\\[)", ",").replaceAll("]", ",");
        }
        return "";
    }
}
