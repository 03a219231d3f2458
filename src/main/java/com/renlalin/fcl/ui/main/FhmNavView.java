/*
 * Draws a side-menu row itself: a rounded highlight, an icon and a text label, in place of the
 * parent's visuals. Icon and label come only from the fhmNavIcon and fhmNavLabel XML attributes.
 * setup then fixes the text size, clears padding and background, and uses the label as the
 * accessibility description. Height is fixed at 42dp, and the drawing switches colours by the
 * active flag, which setSelected keeps in step with the selected state.
 */
package com.renlalin.fcl.ui.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.renlalin.fcl.R;
import com.renlalin.fcllibrary.component.view.FCLMenuView;
import com.renlalin.fcllibrary.util.ConvertUtils;

/** 侧栏菜单项：左侧图标加文字标签，选中时绘制圆角背景。 */

public class FhmNavView extends FCLMenuView {

    private static final int COLOR_TEXT = 0xFF4B5563;
    private static final int COLOR_TEXT_ACTIVE = 0xFF5E6AD2;
    private static final int COLOR_SELECTED_BG = 0xFFEEF0FB;

    /**
     * The paints and rect are reused across draws, so onDraw allocates nothing.
     */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    /**
     * Set only from XML; views built with the one-argument constructor have no icon and an empty
     * label.
     */
    private Drawable icon;
    private String label = "";
    private boolean active;

    public FhmNavView(Context context) {
        super(context);
        setup();
    }

    /**
     * applyAttrs must run before setup, because setup reads label for the content description.
     */
    public FhmNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(attrs);
        setup();
    }

    public FhmNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttrs(attrs);
        setup();
    }

    private void applyAttrs(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FhmNavView);
        int iconId = ta.getResourceId(R.styleable.FhmNavView_fhmNavIcon, 0);
        String text = ta.getString(R.styleable.FhmNavView_fhmNavLabel);
        ta.recycle();
        if (iconId != 0) {
            Drawable d = ContextCompat.getDrawable(getContext(), iconId);
            // mutate gives this view its own drawable state, so the setTint in onDraw does not
            // change other users of the same resource.
            icon = d == null ? null : d.mutate();
        }
        if (text != null) label = text;
    }

    private void setup() {
        labelPaint.setTextSize(dp(15));
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // onDraw positions everything from the view's edges and never uses padding or the
        // background, so both are cleared.
        setPadding(0, 0, 0, 0);
        setBackground(null);
        setScaleType(ScaleType.FIT_CENTER);
        if (!label.isEmpty()) setContentDescription(label);
    }

    private float dp(float value) {
        return ConvertUtils.dip2px(getContext(), value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent unless the spec is unconstrained, in which case 200dp is used.
        // Height is always 42dp, whatever the spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) dp(42));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the highlight, icon and label appear.
        int h = getHeight();
        if (active) {
            bgPaint.setColor(COLOR_SELECTED_BG);
            bgRect.set(0, 0, getWidth(), h);
            canvas.drawRoundRect(bgRect, dp(8), dp(8), bgPaint);
        }
        int color = active ? COLOR_TEXT_ACTIVE : COLOR_TEXT;

        // The icon is 20dp square, 10dp from the left and vertically centred; the label starts
        // 12dp after it, at x = 42dp.
        float iconSize = dp(20);
        float pad = dp(10);
        float gap = dp(12);
        float iconTop = (h - iconSize) / 2f;

        if (icon != null) {
            icon.setBounds((int) pad, (int) iconTop,
                    (int) (pad + iconSize), (int) (iconTop + iconSize));
            icon.setTint(color);
            icon.draw(canvas);
        }

        labelPaint.setColor(color);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // Baseline that vertically centres the text in the row
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(label, pad + iconSize + gap, baseline, labelPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        // invalidate requests a repaint so the highlight and colours follow the new state.
        active = selected;
        super.setSelected(selected);
        invalidate();
    }
}
