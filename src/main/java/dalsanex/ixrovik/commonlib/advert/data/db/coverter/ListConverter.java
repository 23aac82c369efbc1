/*
 * Converts between a raw List and JSON text through GsonHelper, creating a new helper on each
 * call; parsing targets List.class, so this class fixes no element type.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.coverter;

import java.util.List;

import ixrovik.dalsanex.json.GsonHelper;

/**
 * Description：list类型List 转为String
 */
public class ListConverter {
    public List parseList(String data) {
        GsonHelper gsonHelper = new GsonHelper();
        return gsonHelper.fromJson(data, List.class);
    }

    public String formatList(List list) {
        GsonHelper gsonHelper = new GsonHelper();
        return gsonHelper.toJson(list);
    }
}
