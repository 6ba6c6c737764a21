/*
 * Stand-in for the support library's LinearLayoutManager: tells RecyclerView to lay its items
 * out in a row (HORIZONTAL) or a column (VERTICAL). The code always passes reverseLayout false.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * reverseLayout is ignored. The library reverses the item order when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
