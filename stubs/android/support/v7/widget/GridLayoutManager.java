/*
 * Stand-in for the support library's GridLayoutManager: tells RecyclerView to lay its items out
 * in rows of spanCount equal columns, scrolling vertically.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * Any span count is accepted. The library throws below 1.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        spans = spanCount;
    }
}
