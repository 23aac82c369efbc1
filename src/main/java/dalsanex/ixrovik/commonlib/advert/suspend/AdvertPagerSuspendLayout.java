/*
 * Floating bottom-right advert badge that slides off to the right and back, and can wobble to draw
 * attention. The setters return this for chaining. hide and show share the hidden flag, so each
 * slide runs only on a real state change. scheduleShake checks the same flag before queuing a
 * delayed shake on the main thread. All setters rely on the child views cached by initView in the
 * constructor.
 */
package dalsanex.ixrovik.commonlib.advert.suspend;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class AdvertPagerSuspendLayout extends FrameLayout {

    // 广告是否已隐藏
    private boolean hidden;

    /**
     * Because inflate is given this as its root, this is the layout itself; the slide animations
     * and the content click listener act on the whole badge.
     */
    private View contentView;

    // 跟布局
    private View rootView;
    private SimpleDraweeView adIcon;
    private View closeIcon;

    // --------------------------------------- 构造方法 --------------------------------------------

    public AdvertPagerSuspendLayout(Context context) {
        super(context);
        initView(context);
    }

    // 页面View
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.advert_page_suspend_layout, this);
        rootView = contentView.findViewById(R.id.rootView);
        adIcon = contentView.findViewById(R.id.adIcon);
        closeIcon = contentView.findViewById(R.id.closeIcon);
    }

    // ----------------------------------------- 悬浮布局 -----------------------------------------

    /**
     * 根据类型设置位置，列出的类型不留底部间距
     */
    public AdvertPagerSuspendLayout setPositionByType(int type) {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int bottom = 0;
        // Types 16, 62–65 and 104–106 sit flush at the bottom; every other type, unknown ones
        // included, gets a 115 bottom margin, which setMargins reads as pixels.
        if (type != 62 && type != 65 && type != 64 && type != 63 && type != 104 && type != 105
                && type != 106 && type != 16) {
            bottom = 115;
        }
        layoutParams.setMargins(0, 0, 0, bottom);
        setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 关闭事件处理
     */
    public AdvertPagerSuspendLayout setCloseListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
        return this;
    }

    /**
     * 内容区域点击事件处理
     */
    public AdvertPagerSuspendLayout setContentClickListener(OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置显示数据
     */
    public AdvertPagerSuspendLayout setAdvert(ClientAdvert clientAdvert) {
        // A null clientAdvert throws here; parseUri turns the icon string into what the Fresco
        // view loads.
        adIcon.setImageURI(AdvertUtils.parseUri(clientAdvert.getIcon()));
        return this;
    }

    /**
     * 隐藏广告
     */
    public void hide() {
        if (!hidden) {
            hidden = true;
            // The slide distance is 70 dp converted to pixels on each call. The slide always
            // starts from 0, wherever a running show() animation has reached.
            float translationX = AdvertUtils.dp2px(getContext(), 70.0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationX", 0.0f, translationX);
            objectAnimator.setDuration(300L);
            objectAnimator.start();
        }
    }

    /**
     * 显示广告
     */
    public void show() {
        if (hidden) {
            hidden = false;
            float translationX = AdvertUtils.dp2px(getContext(), 70.0);
            // Reverses hide(): it moves from the same 70 dp offset back to zero over 300 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationX", translationX, -0.0f);
            objectAnimator.setDuration(300L);
            objectAnimator.start();
        }
    }

    /**
     * 震动广告
     */
    public void scheduleShake() {
        // The flag is checked only when scheduling, so a hide() during the 300 ms wait does not
        // cancel the shake.
        if (hidden) return;
        // The timer emits once after 300 ms, and observeOn moves the callback to the main thread,
        // where view animation must run. The subscription is not kept, so this class cannot cancel
        // it.
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (rootView != null) {
                            shake(rootView);
                        }
                    }
                });
    }

    // 广告抖动动画
    private void shake(View view) {
        // Over the 800 ms run, the rotation swings between −15° and +15° at each tenth of the
        // duration, every 80 ms, and ends at 0°.
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe(
                "rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -15f),
                Keyframe.ofFloat(.2f, 15f),
                Keyframe.ofFloat(.3f, -15f),
                Keyframe.ofFloat(.4f, 15f),
                Keyframe.ofFloat(.5f, -15f),
                Keyframe.ofFloat(.6f, 15f),
                Keyframe.ofFloat(.7f, -15f),
                Keyframe.ofFloat(.8f, 15f),
                Keyframe.ofFloat(.9f, -15f),
                Keyframe.ofFloat(1f, 0f)
        );
        // The scale reaches 1.15 at 20% (160 ms), holds there, and returns to 1 over the last 160
        // ms; X and Y share the same keyframes.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(
                "ScaleX",
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.2f, 1.15f),
                Keyframe.ofFloat(.4f, 1.15f),
                Keyframe.ofFloat(.6f, 1.15f),
                Keyframe.ofFloat(.8f, 1.15f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(
                "ScaleY",
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.2f, 1.15f),
                Keyframe.ofFloat(.4f, 1.15f),
                Keyframe.ofFloat(.6f, 1.15f),
                Keyframe.ofFloat(.8f, 1.15f),
                Keyframe.ofFloat(1f, 1f)
        );
        ObjectAnimator.ofPropertyValuesHolder(view, rotationHolder, scaleXHolder, scaleYHolder).setDuration(800).start();
    }
}
