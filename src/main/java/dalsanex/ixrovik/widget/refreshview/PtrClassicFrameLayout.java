/*
 * PtrFrameLayout preset with the classic header, which it registers as both the header view and
 * the UI handler for refresh callbacks, plus a load-more footer. Every constructor runs the same
 * setup.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import dalsanex.ixrovik.widget.refreshview.loadmore.LoadMoreFooter;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUiHandler(header);
        // 设置尾部
        setFooterView(new LoadMoreFooter());
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    /**
     * Forwards to the header, and does nothing while the header is null.
     */
    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    /**
     * Forwards the same way, keying stored times by the object's class name.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
