/*
 * Turns an HTTP response body into T with Gson, for use as an OkHttpUtils callback. The target is
 * either a Class or a TypeToken given to the constructor; a TypeToken carries generic types such
 * as lists. An empty body, or a callback with neither target set, yields null.
 */
package ixrovik.dalsanex.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import ixrovik.dalsanex.json.GsonHelper;

public abstract class JsonCallback<T> extends Callback<T> {

    private Class<T> clazz = null;
    private TypeToken<T> gsonType = null;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(TypeToken<T> gsonType) {
        this.gsonType = gsonType;
    }

    @Override
    public T parseNetworkResponse(Response response, int i) throws Exception {
        String bodyString = response.body().string();
        if (!TextUtils.isEmpty(bodyString) && !"".equals(bodyString)) {
            if (clazz != null) {
                return (T) new GsonHelper().fromJson(bodyString, clazz);
            } else if (gsonType != null) {
                return (T) new GsonHelper().fromJson(bodyString, gsonType.getType());
            }
        }

        return null;
    }
}
