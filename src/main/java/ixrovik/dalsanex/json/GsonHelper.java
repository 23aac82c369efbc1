/*
 * Thin wrapper over Gson that builds a new Gson for each call and turns any exception into a
 * printed stack trace and a null result. A null return therefore cannot be told apart from input
 * that Gson itself maps to null, such as a null string.
 */
package ixrovik.dalsanex.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * gson解析json库
 */
public class GsonHelper {

    /**
     * 带实体类的Gson解析JSON数据
     *
     * @param strJson
     * @param objClass json对应的实体类
     *
     * @return json对应的实体类，解析失败返回null
     */
    public <T> T fromJson(String strJson, Class<T> objClass) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(strJson, objClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a Type so that generic targets such as lists can be parsed.
     */
    public <T> T fromJson(String strJson, Type type) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(strJson, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * <p>带实体类的Gson转JSON数据</p>
     *
     * @param r
     * @param <R> 实体类泛型
     *
     * @return json字符串，转换失败返回null
     */
    public <R> String toJson(R r) {
        try {
            Gson gson = new Gson();
            return gson.toJson(r);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
