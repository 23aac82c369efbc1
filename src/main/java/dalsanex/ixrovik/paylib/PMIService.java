/*
 * Static registry from string keys to services. getService returns a registered instance as is. A
 * registered Class is instead built through its no-arg constructor and cached weakly, so the same
 * object is reused until it is collected. Both maps are created lazily on first use.
 */
package dalsanex.ixrovik.paylib;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 依赖注入服务
 */
public class PMIService {
	/**服务实例**/
	private static HashMap<String, Object> sServiceHashMap;
	private static HashMap<String, WeakReference<Object>> sWeekServiceHashMap;

	/**注册服务**/
	public static void register(String key, Object service) {
		if (null == sServiceHashMap){
			sServiceHashMap = new HashMap<String, Object>();
		}
		sServiceHashMap.put(key, service);
	}

	/**取消注册服务**/
	public static void unregister(String key) {
		if(key != null && sServiceHashMap != null){
			sServiceHashMap.remove(key);
		}
	}
	
	/** 根据服务名返回对应服务的实例 **/
	@SuppressWarnings("unchecked")
	public static <T> T getService(String key) {
		if (null == sServiceHashMap){
			return null;
		}
		Object serviceObject = sServiceHashMap.get(key);
		if (null != serviceObject) {
			// For example, registering SomeService.class under "k" makes the first getService("k")
			// create an instance. Later calls reuse it while something else still holds it; after
			// it is collected, a new one is built.
			if (serviceObject instanceof Class) {
				if (null == sWeekServiceHashMap){
					sWeekServiceHashMap = new HashMap<String, WeakReference<Object>>();
				}
				WeakReference<Object> serviceWeakRef = sWeekServiceHashMap.get(key);
				if(null != serviceWeakRef && null != serviceWeakRef.get()){
					serviceObject = serviceWeakRef.get();
				} else {
					try {
						// A failed instantiation is printed and returns null instead of throwing.
						serviceObject = ((Class<Object>)serviceObject).newInstance();
						sWeekServiceHashMap.put(key, new WeakReference<Object>(serviceObject));
					} catch (IllegalAccessException e) {
						serviceObject = null;
						e.printStackTrace();
					} catch (InstantiationException e) {
						serviceObject = null;
						e.printStackTrace();
					}
				}
			}
		}
		// The cast is unchecked, so a wrong T fails only at the caller's assignment, with a
		// ClassCastException.
		return (T) serviceObject;
	}

	public static HashMap<String, Object> getServices(){
		return null==sServiceHashMap ? null : sServiceHashMap;
	}
}
