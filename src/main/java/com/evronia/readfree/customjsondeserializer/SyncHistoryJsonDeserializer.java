/*
 * Converts a JSON string in yyyy-MM-dd HH:mm:ss form into epoch milliseconds in the device's
 * default time zone. A missing, empty or unparsable value yields 0.
 */
package com.evronia.readfree.customjsondeserializer;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SyncHistoryJsonDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseTime(json, typeOfT, context);
    }

    public Long parseTime(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON null makes getAsString throw, which the catch below also turns into 0.
            if (json == null || StringUtils.isNullOrEmpty(json.getAsString())) {
                return 0L;
            }

            // A new formatter is made per call, so no formatter state is shared between calls.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(json.getAsString()));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }
}
