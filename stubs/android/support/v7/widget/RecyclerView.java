/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget): one child view per
 * adapter item (no recycling), laid out in a row, column or grid as its LayoutManager says,
 * dragged along its axis, with touches offered to its OnItemTouchListeners first.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeListener;
    private LayoutManager layout;
    private int contentLength, pendingPosition = -1, downScroll;
    private float downX, downY;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    /** Every item is laid out at once, so there is nothing to do. */
    public void setHasFixedSize(boolean hasFixedSize) { }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        if (adapter != null) adapter.addItemViews(this);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) { touchListeners.add(listener); }

    /** Scrolls so that the item's start is at the start, at the next layout. */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * Ignores child translation, which the real RecyclerView adds to each child's bounds in this
     * test.
     */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) { return indexOfChild(child); }

    private boolean horizontal() { return layout != null && layout.orientation == LinearLayoutManager.HORIZONTAL; }
    private int spans() { return layout == null ? 1 : layout.spans; }

    /** Wrap content is unbounded along the scrolling axis and within the cell across it. */
    private static int childSpec(int size, int dimension, boolean unbounded) {
        if (dimension >= 0) return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        if (dimension == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(Math.max(0, size), MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(unbounded ? 0 : Math.max(0, size),
                unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean hor = horizontal();
        int spans = spans();
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthSpec) - padH, height = MeasureSpec.getSize(heightSpec) - padV;
        boolean crossUnbounded = MeasureSpec.getMode(hor ? heightSpec : widthSpec) == MeasureSpec.UNSPECIFIED;
        int cell = (hor ? height : width) / spans;
        int main = 0, line = 0, lineCross = 0, cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int mh = lp.leftMargin + lp.rightMargin, mv = lp.topMargin + lp.bottomMargin;
            c.measure(childSpec((hor ? width : cell) - mh, lp.width, hor || crossUnbounded),
                    childSpec((hor ? cell : height) - mv, lp.height, !hor || crossUnbounded));
            int w = c.getMeasuredWidth() + mh, h = c.getMeasuredHeight() + mv;
            line = Math.max(line, hor ? w : h);
            lineCross += hor ? h : w;
            cross = Math.max(cross, lineCross);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                main += line;
                line = lineCross = 0;
            }
        }
        contentLength = main + (hor ? padH : padV);
        setMeasuredDimension(resolveSize(hor ? contentLength : cross + padH, widthSpec),
                resolveSize(hor ? cross + padV : contentLength, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean hor = horizontal();
        int spans = spans();
        int cell = (hor ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight()) / spans;
        int main = 0, line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int across = (i % spans) * cell;
            int left = getPaddingLeft() + (hor ? main : across) + lp.leftMargin;
            int top = getPaddingTop() + (hor ? across : main) + lp.topMargin;
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            line = Math.max(line, hor ? c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % spans == spans - 1) {
                main += line;
                line = 0;
            }
        }
        int position = hor ? getScrollX() : getScrollY();
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) {
            View c = getChildAt(pendingPosition);
            position = hor ? c.getLeft() - getPaddingLeft() : c.getTop() - getPaddingTop();
        }
        pendingPosition = -1;
        scrollTo(position, position);
    }

    /** Keeps the scroll on this view's axis, within its content. */
    @Override
    public void scrollTo(int x, int y) {
        boolean hor = horizontal();
        int max = Math.max(0, contentLength - (hor ? getWidth() : getHeight()));
        int position = Math.max(0, Math.min(max, hor ? x : y));
        super.scrollTo(hor ? position : 0, hor ? 0 : position);
    }

    private boolean offerToListeners(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeListener = null;
            downX = e.getX();
            downY = e.getY();
            downScroll = horizontal() ? getScrollX() : getScrollY();
        }
        if (offerToListeners(e)) return true;
        float moved = horizontal() ? e.getX() - downX : e.getY() - downY;
        return e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(moved) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeListener != null) {
            activeListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) activeListener = null;
            return true;
        }
        boolean taken = action != MotionEvent.ACTION_DOWN && offerToListeners(e);
        // The scroll follows the finger only while it moves; there is no fling on release, unlike
        // the real RecyclerView.
        if (!taken && action == MotionEvent.ACTION_MOVE) {
            int position = downScroll + (int) (horizontal() ? downX - e.getX() : downY - e.getY());
            scrollTo(position, position);
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : touchListeners) listener.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new MarginLayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) { return new MarginLayoutParams(p); }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) { return p instanceof MarginLayoutParams; }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();

        void addItemViews(RecyclerView parent) {
            for (int i = 0; i < getItemCount(); i++) {
                // Always passes view type 0; the real RecyclerView passes
                // getItemViewType(position), which is 0 only unless an adapter overrides it.
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        public ViewHolder(View itemView) { this.itemView = itemView; }
    }

    /** Orientation and span count, set by LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        int orientation, spans = 1;
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
        void onTouchEvent(RecyclerView rv, MotionEvent e);
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
