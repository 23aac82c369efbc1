/*
 * Makes substrings of a text clickable in a TextView. Each key is wrapped in a ClickableLinkSpan
 * that carries the color, size and listener, and LinkMovementMethod is installed so taps reach the
 * spans. Keys and listeners are paired by array index.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Func 设置文本中的超链或超链
 */
public class TextLinkUtils {

    /**
     * 设置可点击文本
     *
     * @param tv         文本控件
     * @param text       文本内容
     * @param linkKey    需要设置点击效果的字符串
     * @param linkColor  颜色
     * @param textSize   字体大小
     * @param linkAction 点击事件
     */
    public static void setClickableSpans(TextView tv, String text, String[] linkKey, int linkColor, int textSize, View.OnClickListener[] linkAction) {
        // Null arrays or arrays of different lengths leave the TextView untouched.
        if (linkKey == null || linkAction == null || (linkKey.length != linkAction.length)) {
            return;
        }

        SpannableString spanString = new SpannableString(text);
        for (int i = 0; i < linkKey.length; i++) {
            String key = linkKey[i];
            // Only the first occurrence of each key is linked, and a key absent from the text is
            // skipped; e.g. key "ab" in "xab ab" spans 1 to 3.
            int startOfLink = text.indexOf(linkKey[i]);
            if (startOfLink < 0) {
                continue;
            }

            int endOfLink = startOfLink + key.length();
            spanString.setSpan(new ClickableLinkSpan(linkColor, textSize, linkAction[i]), startOfLink, endOfLink, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv.setText("");
        tv.append(spanString);
        // Without LinkMovementMethod, taps are not delivered to the spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 只有一处可点击文本时的写法
     */
    public static void setClickableSpan(TextView tv, String text, String linkKey, int linkColor, int textSize, View.OnClickListener linkAction) {
        setClickableSpans(tv, text, new String[]{linkKey}, linkColor, textSize, new View.OnClickListener[]{linkAction});
    }
}
