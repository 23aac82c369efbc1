package dalsanex.ixrovik.lib.aly.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * gson解析工具类
 *
 */
public class JsonUtil{

	/**
	 * 解析单个实体json
	 * @param json
	 * @param clazz
	 * @return
	 */
	public <T> T fromJson(String json, Class<T> clazz) {
		T data = null;
		try {
			// Parse errors are printed and yield null, as does null input.
			data = new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * 解析json集合
	 * @param json
	 * @param type
	 * @return
	 */
	public <T> T fromJson(String json, Type type) {
		T data = null;
		try {
			// Pass a generic Type for collections, which a Class cannot express.
			data = new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * 对象转json
	 * @param object
	 * @return
	 */
	public <R> String toJson(R object) {
		String data = null;
		try {
			// Returns null if serialization throws.
			data = new Gson().toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
