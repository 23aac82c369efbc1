/*
 * Places and pays an order through OrderServerManager.payByCoin, and registers one instance in
 * PMIService when the class is initialized. Each submit runs the blocking server call on an RxJava
 * io thread and turns the response into either a value or a PayFailException. At most one
 * OrderCallback then reaches the listener on the Android main thread. Each request's observer
 * stays in a CompositeDisposable until its first terminal event removes it, so dispose can cancel
 * whatever is still pending.
 */
package dalsanex.ixrovik.paylib.trade;

import android.content.Context;

import dalsanex.ixrovik.paylib.IPayService;
import dalsanex.ixrovik.paylib.PMIService;
import dalsanex.ixrovik.paylib.data.OrderCallback;
import dalsanex.ixrovik.paylib.data.OrderResult;
import dalsanex.ixrovik.paylib.exception.PayFailException;
import dalsanex.ixrovik.paylib.server.OrderServerManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 懒人币下单支付
 * 注册服务到PMIService
 */
public class LRCoinPay implements IPayService {

    static {
        // Registers under the simple class name only when that key is empty, so an instance
        // already registered under it is kept.
        if(PMIService.getService(LRCoinPay.class.getSimpleName()) == null) {
            PMIService.register(LRCoinPay.class.getSimpleName(), new LRCoinPay());
        }
    }

    /**
     * Holds the observers of requests still in flight; each observer removes itself on its
     * terminal event.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public String getPayName() {
        // Fixed display name returned to callers through the IPayService interface.
        return "懒人币支付";
    }

    @Override
    public void submit(final Context context, final String bizId, final Integer money, final Integer cost, final String subject, final IPayListener listener) {

    }

    /**
     * Returns at once. The outcome arrives later through the listener on the main thread, because
     * of the observeOn call below.
     */
    @Override
    public void submit(final Context context, final String bizId, final String bizName, final Integer money, final String subject, final Integer cost, final Integer couponId, final String products, final IPayListener listener) {
        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<OrderResult>() {
            @Override
            public void subscribe(ObservableEmitter<OrderResult> emitter) throws Exception {
                // Runs on an io thread via subscribeOn. Status 0 counts as success; any other
                // status becomes a PayFailException carrying that status and the message from
                // getFailResponseMsg(bizId).
                OrderResult orderResult = OrderServerManager.payByCoin(bizId, bizName, money, subject, cost, couponId, couponId, products);
                if (orderResult != null && orderResult.status == 0) {
                    emitter.onNext(orderResult);
                } else if (orderResult != null) {
                    emitter.onError(new PayFailException(orderResult.status, orderResult.getFailResponseMsg(bizId)));
                } else {
                    // A null result is reported with status -10001 and a fixed message. An
                    // exception thrown by payByCoin itself is routed by Observable.create to
                    // onError instead.
                    emitter.onError(new PayFailException(-10001, "下单返回的接口为null或结果中的orderResult值为null"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<OrderResult>() {
            @Override
            public void onNext(OrderResult orderResult) {
                // In RxJava 2, remove also disposes this observer, so nothing after the first
                // event is delivered. The emitter never calls onComplete, which is why the success
                // path removes the observer here.
                mCompositeDisposable.remove(this);
                onSuccess(orderResult);
            }

            @Override
            public void onError(Throwable throwable) {
                mCompositeDisposable.remove(this);
                // With no listener the outcome is dropped, but the observer has already been
                // removed from the container above.
                if (listener == null) {
                    return;
                }

                // A PayFailException keeps its own status and message. Any other error, such as
                // one thrown inside payByCoin, is reported with status -10001 and the exception's
                // message.
                if (throwable != null && throwable instanceof PayFailException) {
                    PayFailException payFailException = (PayFailException) throwable;
                    OrderCallback orderCallback = new OrderCallback();
                    orderCallback.status = payFailException.status;
                    orderCallback.msg = payFailException.msg;

                    listener.callback(orderCallback);
                } else if (throwable != null) {
                    OrderCallback orderCallback = new OrderCallback();
                    orderCallback.status = -10001;
                    orderCallback.msg = throwable.getMessage();

                    listener.callback(orderCallback);
                }
            }

            @Override
            public void onComplete() {

            }

            // Not an Observer callback. onNext calls it to build the success callback with status
            // 0, a fixed message and the OrderResult as data.
            public void onSuccess(OrderResult orderResult) {
                if (listener == null) {
                    return;
                }

                OrderCallback<OrderResult> orderCallback = new OrderCallback<>();
                orderCallback.data = orderResult;
                orderCallback.status = 0;
                orderCallback.msg = "支付成功";

                listener.callback(orderCallback);
            }
        }));
    }

    /**
     * Same flow as the nine-argument submit above, except that the caller's extraParam is
     * forwarded to payByCoin as its own argument.
     */
    public void submit(final Context context, final String bizId, final String bizName, final Integer money, final String subject, final Integer cost, final Integer couponId, final Integer extraParam, final String products, final IPayListener listener) {
        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<OrderResult>() {
            @Override
            public void subscribe(ObservableEmitter<OrderResult> emitter) throws Exception {
                OrderResult orderResult = OrderServerManager.payByCoin(bizId, bizName, money, subject, cost, couponId, extraParam, products);
                if (orderResult != null && orderResult.status == 0) {
                    emitter.onNext(orderResult);
                } else if (orderResult != null) {
                    emitter.onError(new PayFailException(orderResult.status, orderResult.getFailResponseMsg(bizId)));
                } else {
                    emitter.onError(new PayFailException(-10001, "下单返回的接口为null或结果中的orderResult值为null"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<OrderResult>() {
            @Override
            public void onNext(OrderResult orderResult) {
                mCompositeDisposable.remove(this);
                onSuccess(orderResult);
            }

            @Override
            public void onError(Throwable throwable) {
                // Same error mapping as the other submit: PayFailException status and message pass
                // through, and other errors get -10001.
                mCompositeDisposable.remove(this);
                if (listener == null) {
                    return;
                }

                if (throwable != null && throwable instanceof PayFailException) {
                    PayFailException payFailException = (PayFailException) throwable;
                    OrderCallback orderCallback = new OrderCallback();
                    orderCallback.status = payFailException.status;
                    orderCallback.msg = payFailException.msg;

                    listener.callback(orderCallback);
                } else if (throwable != null) {
                    OrderCallback orderCallback = new OrderCallback();
                    orderCallback.status = -10001;
                    orderCallback.msg = throwable.getMessage();

                    listener.callback(orderCallback);
                }
            }

            @Override
            public void onComplete() {

            }

            // Called only from onNext; builds the same success callback as the other submit, with
            // the OrderResult attached as data.
            public void onSuccess(OrderResult orderResult) {
                if (listener == null) {
                    return;
                }

                OrderCallback<OrderResult> orderCallback = new OrderCallback<>();
                orderCallback.data = orderResult;
                orderCallback.status = 0;
                orderCallback.msg = "支付成功";

                listener.callback(orderCallback);
            }
        }));
    }

    /**
     * 释放所有订阅
     */
    public void dispose() {
        // The container stays disposed afterwards. Observers added by later submit calls are
        // disposed as soon as they are added, so their results never reach the listener.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }
}
