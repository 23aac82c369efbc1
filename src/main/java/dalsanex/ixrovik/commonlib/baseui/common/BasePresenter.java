/*
 * Base presenter holding a context, a view and a CompositeDisposable for subscriptions; destroy
 * disposes that container and drops the context and view references, so code running after destroy
 * finds view null.
 */
package dalsanex.ixrovik.commonlib.baseui.common;

import android.content.Context;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;
import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends BaseContract.BaseView> implements BaseContract.Presenter<V> {

    protected Context context;
    protected V view;
    protected CompositeDisposable disposables;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        this.context = null;
        this.view = null;
    }
}
