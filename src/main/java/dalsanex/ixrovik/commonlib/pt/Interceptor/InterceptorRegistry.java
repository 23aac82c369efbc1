/*
 * Keeps one process-wide map from an integer key to an ARouter interceptor, reached through a
 * single eagerly created instance.
 */
package dalsanex.ixrovik.commonlib.pt.Interceptor;

import com.alibaba.android.arouter.facade.template.IInterceptor;

import java.util.HashMap;

public class InterceptorRegistry {
    
    private HashMap<Integer, IInterceptor> interceptors = new HashMap<>();
    private static InterceptorRegistry instance = new InterceptorRegistry();

    
    public static InterceptorRegistry getInstance() {
        return instance;
    }
    
    /**
     * Returns null when no interceptor is stored under the key, which is the normal HashMap lookup
     * result.
     */
    public IInterceptor getInterceptor(int fromWhere) {
        return interceptors.get(fromWhere);
    }
    
}
