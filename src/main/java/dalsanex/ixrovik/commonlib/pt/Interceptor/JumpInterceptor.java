/*
 * Acts as a routing interceptor that hands each navigation to a per-type interceptor from the
 * registry, or lets it continue unchanged when none is registered.
 */
package dalsanex.ixrovik.commonlib.pt.Interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

public class JumpInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Bundle.getInt yields 0 when "publish_type" is absent, so such postcards are looked up
        // under key 0.
        int publishType = postcard.getExtras().getInt("publish_type");
        IInterceptor iInterceptor = InterceptorRegistry.getInstance().getInterceptor(publishType);
        if (iInterceptor != null) {
            // The delegate takes over the callback and must itself continue or interrupt the
            // navigation.
            iInterceptor.process(postcard, callback);
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

    }
}
