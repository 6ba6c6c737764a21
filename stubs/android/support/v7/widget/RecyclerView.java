/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget).
 * SKELETON: the stubs issue gives it its behaviour; the signatures below are fixed.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setLayoutManager(LayoutManager layout) { }
    public void setHasFixedSize(boolean hasFixedSize) { }
    public void setAdapter(Adapter adapter) { }
    public void addOnItemTouchListener(OnItemTouchListener listener) { }
    public void a(OnItemTouchListener listener) { addOnItemTouchListener(listener); }
    public void scrollToPosition(int position) { }
    public void i(int position) { scrollToPosition(position); }
    public View findChildViewUnder(float x, float y) { return null; }
    public int getChildAdapterPosition(View child) { return -1; }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public void notifyDataSetChanged() { }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        public ViewHolder(View itemView) { this.itemView = itemView; }
    }

    public abstract static class LayoutManager { }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
        void onTouchEvent(RecyclerView rv, MotionEvent e);
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
