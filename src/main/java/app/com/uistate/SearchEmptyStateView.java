/*
 * Inflates the search-empty layout with a remark, an optional info line and an optional bottom
 * line. In the bottom line, the first occurrence of a highlight word becomes an underlined,
 * colored, clickable link. createView decides which text goes into each view, and highlightSpan
 * builds the styled bottom text. The link's click goes to highlightClickListener when it is set.
 */
package app.com.uistate;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SearchEmptyStateView extends BaseStateView{
    private String remark = "";
    private String info = "";
    private String bottomText = "";
    private TextView bottomView;
    private String highlight;//需要高亮的字
    private View.OnClickListener highlightClickListener;
    private TextView remarkView;
    private TextView infoView;

    public SearchEmptyStateView(String s, String info) {
        this.remark = s;
        this.info = info;
    }



    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_search_empty, container, false);
        remarkView = (TextView)stateView.findViewById(R.id.tv_tip_remark);
         infoView = (TextView)stateView.findViewById(R.id.tv_tip_info);
         bottomView = (TextView)stateView.findViewById(R.id.bottom_tv);
        if (!TextUtils.isEmpty(remark))
            remarkView.setText(remark);

        if (!TextUtils.isEmpty(info)){
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(info);
        }else {
            infoView.setVisibility(View.GONE);
        }
        // The bottom line is hidden unless bottomText is non-empty; then it shows plain text, or a
        // link when highlight is set and found in it.
        if (!TextUtils.isEmpty(bottomText)){
            bottomView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(highlight)){
                // Only the first match is styled; for example bottomText "try again now" with
                // highlight "again" gives st = 4 and en = 9.
                int st = bottomText.indexOf(highlight);
                if (st != -1){
                    int en = st+highlight.length();

                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    bottomView.setMovementMethod(LinkMovementMethod.getInstance());
                    bottomView.setText(highlightSpan(st,en));

                }else {
                    bottomView.setText(bottomText);
                }
            }else {
                bottomView.setText(bottomText);
            }
        }else{
            bottomView.setVisibility(View.GONE);
        }
        return stateView;
    }

    /**
     * 文本显示文本部分高亮
     */
    private SpannableStringBuilder highlightSpan(int fi,int end) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(bottomText);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // A zero bgColor clears any span background; the text color comes from the
                // ForegroundColorSpan added below.
                ds.bgColor = 0;
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // With no listener the text still looks like a link, but taps do nothing.
                if (highlightClickListener != null){
                    highlightClickListener.onClick(widget);
                }
            }
        }, fi, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#6a8fb7")
        ), fi, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanStr;
    }
}
