/*
 * Lazily created shared holder for the body text measurer, the title layout config and one
 * anti-aliased Paint. All three are built once in the private constructor and returned as the same
 * objects on every call.
 */
package com.evronia.readfree.helper;

import android.graphics.Paint;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.R;
import com.evronia.readfree.core.TextMeasurer;
import com.evronia.readfree.core.TitleLayoutConfig;

public class ReaderLayoutConfig {

    private static ReaderLayoutConfig instance;

    private TextMeasurer textConfig;
    private TitleLayoutConfig titleConfig;
    private Paint paint;

    public static ReaderLayoutConfig getInstance() {
        if (instance == null) {
            instance = new ReaderLayoutConfig();
        }
        return instance;
    }

    private ReaderLayoutConfig() {
        textConfig = new TextMeasurer();
        titleConfig = new TitleLayoutConfig();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Size comes from the dimen_12 resource and colour from the theme current at creation. A
        // later theme change does not recolour this Paint unless a caller sets it.
        paint.setTextSize(AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_12));
        paint.setColor(ReaderSettings.getInstance().getTheme().getTextColor());
    }

    public TextMeasurer getTextConfig() {
        return textConfig;
    }

    public TitleLayoutConfig getTitleConfig() {
        return titleConfig;
    }

    public Paint getPaint() {
        return paint;
    }

}
