// Replacement for the AndroidPicker library, which no registry serves: the part DatePicker and
// TimePicker share, a row of NumberPickers, each followed by its label.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

abstract class NumberWheels {

    private final Activity activity;
    private final LinearLayout content;
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final Paint dividerPaint = new Paint();
    private float dividerRatio = 1;
    private boolean cycleDisable;
    private boolean shadowVisible = true;

    NumberWheels(Activity activity) {
        this.activity = activity;
        dividerPaint.setColor(Color.TRANSPARENT);
        content = new LinearLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawDividers(canvas);
            }
        };
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
    }

    /** Adds a wheel and the label after it. */
    NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(activity) {
            @Override
            protected float getTopFadingEdgeStrength() {
                return shadowVisible ? super.getTopFadingEdgeStrength() : 0;
            }

            @Override
            protected float getBottomFadingEdgeStrength() {
                return shadowVisible ? super.getBottomFadingEdgeStrength() : 0;
            }
        };
        // Values are picked by scrolling only, so no keyboard opens over the dialog.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        TextView text = new TextView(activity);
        text.setText(label);
        content.addView(wheel);
        content.addView(text);
        wheels.add(wheel);
        labels.add(text);
        return wheel;
    }

    /** Sets a wheel's range, keeping min <= max at every step; the value is clamped into it. */
    void setBounds(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    /**
     * The items shown above and below the selection. A NumberPicker always shows one on each side,
     * so the value is not used.
     */
    public void setOffset(int offset) {
    }

    public void setGravity(int gravity) {
        content.setGravity(gravity);
    }

    /** NumberPicker draws all its items in one colour; the selected one is used (API 29 and up). */
    public void setTextColor(int selectedColor, int normalColor) {
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker wheel : wheels) {
                wheel.setTextColor(selectedColor);
            }
        }
    }

    /** Size in sp of the labels, and of the wheels' items on API 29 and up. */
    public void setTextSize(int sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                activity.getResources().getDisplayMetrics());
        for (TextView label : labels) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker wheel : wheels) {
                wheel.setTextSize(px);
            }
        }
    }

    public void setLabelTextColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    /** Colour of the two lines around the selected row. */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        if (Build.VERSION.SDK_INT >= 29) {
            // The wheels' own lines give way to these.
            for (NumberPicker wheel : wheels) {
                wheel.setSelectionDividerHeight(0);
            }
        }
        content.invalidate();
    }

    /** Share of the width, from 0 to 1, that the divider lines span, centred. */
    public void setDividerRatio(float ratio) {
        dividerRatio = ratio;
        content.invalidate();
    }

    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(!disable);
        }
    }

    /** Whether the rows above and below the selection fade out. */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        for (NumberPicker wheel : wheels) {
            wheel.invalidate();
        }
    }

    public View getContentView() {
        return content;
    }

    /** A NumberPicker shows three rows of equal height; the lines frame the middle one. */
    private void drawDividers(Canvas canvas) {
        if (wheels.isEmpty()) {
            return;
        }
        NumberPicker first = wheels.get(0);
        float row = first.getHeight() / 3f;
        float inset = content.getWidth() * (1 - dividerRatio) / 2;
        float right = content.getWidth() - inset;
        float width = Math.max(1, activity.getResources().getDisplayMetrics().density);
        canvas.drawRect(inset, first.getTop() + row - width, right, first.getTop() + row, dividerPaint);
        canvas.drawRect(inset, first.getTop() + 2 * row, right, first.getTop() + 2 * row + width, dividerPaint);
    }
}
