/*
 * Adds extra navigation arguments to a Bundle, chosen by its "publish_type" int, and writes them
 * back into the same Bundle. buildPublishArgs reads the type, "id" and "name" values, then
 * branches on the type. Each put helper skips values that count as absent: -1 for numbers, and
 * null or empty for text. In those cases the key keeps whatever the Bundle already held.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.R;

public class PublishArgsHelper {
    public static void buildPublishArgs(Bundle bundle) {
        // A missing publish_type reads as the default -1, so a Bundle without a type is left
        // unchanged.
        if (bundle == null || bundle.getInt("publish_type", -1) == -1)
            return;
        Context context = AppContext.getApplication();
        int type = bundle.getInt("publish_type", -1);
        // An absent "id" reads as -1, so types 15 and 16 write no parentId or classifyId for it.
        long id = bundle.getLong("id", -1);
        String name = bundle.getString("name", null);
        // The name goes to "title" for every type first. Types 7 and 8 then overwrite it with a
        // channel string resource.
        putStringIfValid(bundle, "title", name);
        if (type == 7) {
            putIntIfValid(bundle, "type", type);
            putStringIfValid(bundle, "title", context.getString(R.string.reader_text_book_channel_man));
        } else if (type == 8) {
            putIntIfValid(bundle, "type", type);
            putStringIfValid(bundle, "title", context.getString(R.string.reader_text_book_channel_woman));
        } else if (type == 15) {
            putLongIfValid(bundle, "parentId", id);
        } else if (type == 16) {
            putLongIfValid(bundle, "classifyId", id);
        } else if (type == 2) {
            putIntIfValid(bundle, "position", 0);
        } else if (type == 6) {
            // Type 6 is passed on as type 2 rather than its own value, while types 7 and 8 pass
            // their own number.
            putIntIfValid(bundle, "type", 2);
        } else if (type == 20) {
            putStringIfValid(bundle, "title", name);
        }
    }

    private static void putStringIfValid(Bundle bundle, String key, String value) {
        if (!TextHelper.isEmptyOrNull(value)) {
            bundle.putString(key, value);
        }
    }

    private static void putIntIfValid(Bundle bundle, String key, int value) {
        if (value != -1) {
            bundle.putInt(key, value);
        }
    }

    private static void putLongIfValid(Bundle bundle, String key, long value) {
        if (value != -1) {
            bundle.putLong(key, value);
        }
    }
}
