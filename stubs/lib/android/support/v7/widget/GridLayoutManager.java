/* Stand-in for the Support Library's GridLayoutManager (not served by any registry reachable here): spanCount items a row. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
