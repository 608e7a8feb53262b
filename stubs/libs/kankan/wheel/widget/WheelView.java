// Stands in for android-wheel's WheelView: a vertical picker that draws its adapter's items
// around the current one, centred in a band. Dragging, flinging or tapping an item above or below
// the band turns it; a cyclic wheel runs on past its last item to the first.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter adapter;
    private boolean cyclic;
    // Scroll position in pixels: item i is centred when position is i * itemHeight.
    private int position;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean moved;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = attributes.getColor(0, Color.BLACK);
        attributes.recycle();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Where no font measures text (metrics all 0) the text size stands in for its height.
        float textHeight = metrics.descent > metrics.ascent ? metrics.descent - metrics.ascent : textPaint.getTextSize();
        itemHeight = (int) Math.ceil(textHeight * 1.8f);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** Shows the adapter's items, keeping the current item where the new items reach it. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        int current = getCurrentItem();
        this.adapter = adapter;
        scroller.forceFinished(true);
        position = 0;
        if (count() > 0) {
            position = Math.min(current, count() - 1) * itemHeight;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The index of the item in the band, or 0 without items. */
    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round((float) position / itemHeight);
        return cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Turns the wheel to the item; an index past the ends wraps round on a cyclic wheel and stops
     * at the end otherwise. Animated, the wheel turns there (a cyclic one the shorter way round).
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0) {
            return;
        }
        index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        if (animated) {
            int distance = index - getCurrentItem();
            if (cyclic && distance > count / 2) {
                distance -= count;
            } else if (cyclic && distance < -count / 2) {
                distance += count;
            }
            int target = (Math.round((float) position / itemHeight) + distance) * itemHeight;
            scroller.startScroll(0, position, 0, target - position, SCROLL_DURATION);
            postInvalidateOnAnimation();
        } else {
            position = index * itemHeight;
            invalidate();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int limit(int position) {
        return cyclic ? position : Math.max(0, Math.min((count() - 1) * itemHeight, position));
    }

    /** Turns to the nearest item once a drag or fling has stopped between two. */
    private void settle() {
        int nearest = Math.round((float) position / itemHeight) * itemHeight;
        if (nearest != position) {
            scroller.startScroll(0, position, 0, nearest - position, SCROLL_DURATION / 2);
            postInvalidateOnAnimation();
        } else if (cyclic) {
            position = getCurrentItem() * itemHeight;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = limit(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastY - event.getY());
                if (moved || Math.abs(delta) > touchSlop) {
                    moved = true;
                    position = limit(position + delta);
                    lastY -= delta;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    settle();
                } else if (!moved) {
                    // A tap turns the tapped item into the band.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(getCurrentItem() + rows, true);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
                    scroller.fling(0, position, 0, -velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < count(); i++) {
            textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItemText(i).toString()));
        }
        int width = (int) Math.ceil(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int first = Math.floorDiv(position, itemHeight);
        int reach = getHeight() / itemHeight / 2 + 2;
        for (int i = first - reach; i <= first + reach; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = centerY + i * itemHeight - position;
            // Items fade towards the wheel's top and bottom.
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            textPaint.setColor(textColor);
            textPaint.setAlpha((int) (Color.alpha(textColor) * (1f - 0.75f * distance)));
            canvas.drawText(adapter.getItemText(Math.floorMod(i, count)).toString(), centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
