/*
 * Dialog that stretches its window over the whole screen, dims what lies behind it and reports
 * each show and dismiss to DialogTracker. Its content comes from the two nested builders:
 * MenuBuilder supplies a clickable list and MessageBuilder a text view, each through
 * createContentView, which DialogBuilder.create calls. While these builders are being configured
 * they write a static text field, and show and dismiss read that field back when they report. So
 * the reported text is whatever text any builder set most recently.
 */
package dalsanex.ixrovik.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dalsanex.ixrovik.widget.R;
import dalsanex.ixrovik.widget.utils.DialogTracker;

public class CommonDialog extends Dialog {
    /**
     * Static, so all dialogs and builders share it; it holds the text most recently set by
     * setItems, setTitleRes or setTitleText.
     */
    private static String lastText;

    public CommonDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
    }

    /**
     * Dims the content behind to 60% and sizes the window to match its parent both ways. On API 23
     * and up it makes the status bar transparent, and on API 19 to 22 it makes it translucent. A
     * null window leaves everything as it is.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(0.6f);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void show() {
        // Reports before the window appears, passing lastText as both arguments.
        DialogTracker.trackShow(lastText, lastText);
        super.show();
    }

    @Override
    public void dismiss() {
        // Reports before the real dismissal; the override in DialogBuilder.create calls its
        // listener only after this whole method returns.
        DialogTracker.trackDismiss(lastText, lastText);
        super.dismiss();
    }

    /**
     * Builds a list menu, and the type argument lets inherited setters return MenuBuilder when
     * chained. setItems must come before create, because createContentView reads items.length.
     */
    public static class MenuBuilder extends DialogBuilder<MenuBuilder> {
        private String[] items;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * Height cap in pixels; zero or less means no cap.
         */
        private int maxHeight;

        public MenuBuilder(Context context) {
            super(context);
        }

        public MenuBuilder setItems(String[] items) {
            this.items = items;
            lastText = items.toString();
            return this;
        }

        public MenuBuilder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        @Override
        public View createContentView(final CommonDialog dialog) {
            ListView listView = (ListView) inflater.inflate(R.layout.dialog_menu_list, null);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.dialog_list_item, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog closes before the caller's listener runs, so the listener sees it
                    // already dismissed.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            // 注意dimen里的值（单位：px）是由手机分辨率和像素密度计算出来的
            int menuHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_menu_item) * items.length;
            // Example: a 48 px row and 10 items give 480 px, so with maxHeight 400 the list is
            // fixed at 400 px and scrolls; 8 items (384 px) keep the layout's own height.
            if (maxHeight > 0 && menuHeight > maxHeight) {
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // Inflating with a null parent leaves no layout params, so defaults are made
                // before the height is overridden.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // 设置最大高度
                layoutParams.height = maxHeight;
                listView.setLayoutParams(layoutParams);
            }
            return listView;
        }
    }

    public static class MessageBuilder extends DialogBuilder {
        private String message;

        /**
         * Both setTitle overrides route through the methods below, so titles set through the base
         * API are also recorded in lastText.
         */
        @Override
        public DialogBuilder setTitle(int resId) {
            return setTitleRes(resId);
        }

        @Override
        public DialogBuilder setTitle(String title) {
            return setTitleText(title);
        }

        public MessageBuilder(Context context) {
            super(context);
        }

        public MessageBuilder setTitleRes(int resId) {
            lastText = context.getString(resId);
            // Calls the base setTitle directly, which avoids looping back into the overrides; the
            // cast holds because the base returns this.
            return (MessageBuilder) super.setTitle(resId);
        }

        public MessageBuilder setTitleText(String text) {
            lastText = text;
            return (MessageBuilder) super.setTitle(text);
        }

        public MessageBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageBuilder setMessageRes(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        @Override
        public View createContentView(CommonDialog dialog) {
            TextView messageView = (TextView) inflater.inflate(R.layout.dialog_message, null);
            messageView.setText(message);
            return messageView;
        }
    }
}
