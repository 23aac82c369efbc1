package ixrovik.dalsanex.a.d;

import ixrovik.dalsanex.json.GsonHelper;

/**
 * Parses a JSON text into the given class; null when the text can't be parsed.
 */
public class a_2 {

    public <T> T a(String json, Class<T> clazz) {
        return new GsonHelper().fromJson(json, clazz);
    }
}
