/*
 * A TextView that draws up to four drawables (left, top, right, bottom) hugging its centred text
 * rather than the view edges. onDraw first translates the canvas so the text and drawables form a
 * centred group, then lets the TextView draw the text. It then places each drawable around the
 * content centre, using the measured text width, the font height and the compound drawable
 * padding. Drawables come from styled attributes or from the setters, which request a redraw.
 */
package dalsanex.ixrovik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewDrawable extends AppCompatTextView {
    /**
     * Slots 0 to 3 are left, top, right and bottom; null slots are skipped when drawing.
     */
    private Drawable[] drawables = new Drawable[4];

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Gravity is forced to centre because the drawable positions assume the text sits at the
        // centre of the padded area.
        this.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawables[0] = a.getDrawable(R.styleable.DrawableTextView_leftDrawable);
        drawables[1] = a.getDrawable(R.styleable.DrawableTextView_topDrawable);
        drawables[2] = a.getDrawable(R.styleable.DrawableTextView_rightDrawable);
        drawables[3] = a.getDrawable(R.styleable.DrawableTextView_bottomDrawable);
        a.recycle();
    }

    /**
     * pos must be 0 to 3, or the array access throws.
     */
    public void setDrawable(int pos, Drawable drawable) {
        drawables[pos] = drawable;
        this.postInvalidate();
    }

    public void setDrawables(Drawable[] drawables) {
        // Null or shorter arrays are ignored without notice; the array is kept by reference, and
        // entries past index 3 are unused.
        if(drawables != null && drawables.length >= 4) {
            this.drawables = drawables;
            this.postInvalidate();
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        int drawAblePadding = this.getCompoundDrawablePadding(); // drawable与文本之间的padding
        // The translation comes before super.onDraw and is not undone in this method, so the text
        // and every drawable below are shifted by the same amount.
        applyDrawableOffset(canvas, drawAblePadding);
        super.onDraw(canvas);

        // This is the centre of the padded area; for example, width 200 with paddings of 10 left
        // and 30 right gives (200+10-30)/2 = 90. The int division happens before the conversion to
        // float.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;

        // When the text is empty, the hint is measured instead, so the drawables frame the visible
        // hint.
        CharSequence text = getText().toString().isEmpty() ? getHint() : getText();
        float textHalfW = text == null ? 0 : getPaint().measureText(text.toString()) / 2;
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHalfH = ((fm.descent -fm.ascent) / 2);

        if (drawables[0] != null) {
            // The left drawable ends one padding before the text's left edge; with centre 90, half
            // text width 40, padding 8 and an icon 24 wide, x = 90-8-40-24 = 18.
            int x = (int) (centerX - drawAblePadding - textHalfW - drawables[0].getIntrinsicWidth());
            int y = (int) (centerY - drawables[0].getIntrinsicHeight() / 2);
            drawables[0].setBounds(x, y, x+drawables[0].getIntrinsicWidth(), y+drawables[0].getIntrinsicHeight());
            canvas.save();
            drawables[0].draw(canvas);
            canvas.restore();
        }
        if (drawables[2] != null) {
            int x = (int) (centerX + textHalfW + drawAblePadding);
            int y = (int) (centerY - (drawables[2].getIntrinsicHeight() / 2));
            drawables[2].setBounds(x, y, x + drawables[2].getIntrinsicWidth(), y + drawables[2].getIntrinsicHeight());
            canvas.save();
            drawables[2].draw(canvas);
            canvas.restore();

        }
        if (drawables[1] != null) {
            int x = (int) (centerX - drawables[1].getIntrinsicWidth() / 2);
            // Here y is the bottom edge of the top drawable, so its bounds start at y minus its
            // height.
            int y = (int) (centerY - textHalfH - drawAblePadding);
            drawables[1].setBounds(x, y - drawables[1].getIntrinsicHeight(), x + drawables[1].getIntrinsicWidth(), y);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
        }
        if (drawables[3] != null) {
            int x = (int) (centerX - drawables[3].getIntrinsicWidth() / 2);
            int y = (int) (centerY + textHalfH + drawAblePadding);
            drawables[3].setBounds(x, y, x + drawables[3].getIntrinsicWidth(), y + drawables[3].getIntrinsicHeight());
            canvas.save();
            drawables[3].draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Computes the canvas shift that centres the combined text and drawables. With both side
     * drawables, the shift is half their width difference; with only one, it is half of its width
     * plus the padding, positive for a left drawable and negative for a right one. The vertical
     * shift uses the top and bottom drawables in three matching cases.
     */
    private void applyDrawableOffset(Canvas canvas, int drawAblePadding) {
        int tranX = 0;
        int tranY = 0;
        if (drawables[0] != null && drawables[2] != null) {
            // For example, a left icon 24 wide and a right icon 16 wide shift everything 4 px
            // right.
            tranX = (drawables[0].getIntrinsicWidth() - drawables[2].getIntrinsicWidth()) / 2;
        } else if (drawables[0] != null) {
            tranX = (drawables[0].getIntrinsicWidth() + drawAblePadding) / 2;
        } else if (drawables[2] != null) {
            tranX = -(drawables[2].getIntrinsicWidth() + drawAblePadding) / 2;
        }
        if (drawables[1] != null && drawables[3] != null) {
            tranY = (drawables[1].getIntrinsicHeight() - drawables[3].getIntrinsicHeight()) / 2;
        } else if (drawables[1] != null) {
            tranY = (drawables[1].getIntrinsicHeight() + drawAblePadding) / 2;
        } else if (drawables[3] != null) {
            tranY = -(drawables[3].getIntrinsicHeight() - drawAblePadding) / 2;
        }
        canvas.translate(tranX, tranY);
    }
}
