/*
 * Stand-in for the support library's GridLayoutManager. SKELETON (see RecyclerView).
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) { super(context, VERTICAL, false); }
}
