/*
 * Shows toasts with custom layouts through CustomToast, using the application from AppContext. All
 * plain text toasts end in showToast(Context, String, long). On the main thread, one shared
 * CustomToast is created on first use and then updated with new text and duration. Off the main
 * thread, a fresh toast is posted to the main looper. The success and fail toasts build a new
 * centered toast with an icon on each call.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.toast.CustomToast;

/**
 * Description:toast工具类
 */
public class ToastUtils {
    /**
     * Created and touched only on the main thread; reused so a new message replaces the shown text
     * instead of queuing another toast.
     */
    private static CustomToast currentToast;

    public static void showToastText(String data) {
        // A duration of 0 selects Toast.LENGTH_SHORT.
        showToastTextDuration(data, 0);
    }

    // showToastRes / showToastText 在调用处使用的其他名称

    public static void showToast(int resId) {
        showToastRes(resId);
    }

    public static void showToast(String data) {
        showToastText(data);
    }

    public static void showToastRes(int resId) {
        showToastResDuration(resId, 0);
    }

    public static void showToastResDuration(int resId, long duration) {
        Context applicationContext = AppContext.getApplication().getApplicationContext();
        showToast(applicationContext, applicationContext.getString(resId), duration);
    }

    public static void showToastTextDuration(String data, int duration) {
        Application application = AppContext.getApplication();
        showToast(application.getApplicationContext(), data, duration);
    }

    public static void showToast(Context context, String toastMsg, long duration) {
        Application application = AppContext.getApplication();
        // The duration only picks the length: any value > 0 gives LENGTH_LONG, so 500 and 10000
        // both show for the long length.
        if (currentToast == null && Thread.currentThread() == application.getMainLooper().getThread()) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_tips_layout, null);
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText(toastMsg);
            // Toast.LENGTH_SHORT 为2s Toast.LENGTH_LONG 为3.5s
            currentToast = CustomToast.makeText(context, null, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.setView(view);
            currentToast.show();
        } else if (currentToast != null && Thread.currentThread() == application.getMainLooper().getThread()) {
            // Expects the reused toast's view to still be the common_tips_layout set at creation,
            // since it looks up R.id.message there.
            TextView message = (TextView) currentToast.getView().findViewById(R.id.message);
            message.setText(toastMsg);
            // Toast.LENGTH_SHORT 为2s Toast.LENGTH_LONG 为3.5s
            currentToast.setDuration(duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            // Off the main thread a separate toast is built and shown on the main looper, and the
            // calling thread goes on at once.
            new Handler(application.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    View view = LayoutInflater.from(context).inflate(R.layout.common_tips_layout, null);
                    TextView message = (TextView) view.findViewById(R.id.message);
                    message.setText(toastMsg);
                    // Toast.LENGTH_SHORT 为2s Toast.LENGTH_LONG 为3.5s
                    CustomToast toast = CustomToast.makeText(context, null, duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            });
        }
    }

    /**
     * 操作成功提示
     *
     * @param context 上下文
     * @param resId   提示文案资源ID
     */
    public static void showSuccessRes(Context context, int resId) {
        // A resource id of 0 or less shows nothing.
        if (resId > 0)
            showIconToast(context, context.getString(resId), R.drawable.icon_successful_popup);
    }

    /**
     * 操作成功提示
     *
     * @param context     上下文
     * @param promptOrder 提示文案
     */
    public static void showSuccessText(Context context, String promptOrder) {
        showIconToast(context, promptOrder, R.drawable.icon_successful_popup);
    }

    /**
     * 操作失败提示
     *
     * @param context 上下文
     * @param resId   提示文案资源ID
     */
    public static void showFailRes(Context context, int resId) {
        if (resId > 0)
            showIconToast(context, context.getString(resId), R.drawable.icon_fail);
    }


    /**
     * 操作失败提示
     *
     * @param context     上下文
     * @param promptOrder 提示文案
     */
    public static void showFailText(Context context, String promptOrder) {
        showIconToast(context, promptOrder, R.drawable.icon_fail);
    }

    /**
     * @param context     上下文
     * @param promptOrder 提示文案，为null则不显示文案
     * @param imgRes      图片资源ID，小于等于0则不显示图片
     */
    public static void showIconToast(Context context, String promptOrder, int imgRes) {
        // Inflated with no parent, because the view is handed to the toast rather than to a
        // layout.
        View notifyView = View.inflate(context, R.layout.tips_custom, null);
        ImageView icon = (ImageView) notifyView.findViewById(R.id.tips_image);
        TextView message = (TextView) notifyView.findViewById(R.id.tips_msg);

        // With imgRes ≤ 0 or a null message, the layout's own image or text stays.
        if (imgRes > 0)
            icon.setImageResource(imgRes);

        if (promptOrder != null)
            message.setText(promptOrder);

        // Each call builds a new toast centered with zero offsets; unlike text toasts, it doesn't
        // reuse currentToast.
        CustomToast toast = CustomToast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(notifyView);
        toast.show();
    }
}
