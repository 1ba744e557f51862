/* Stand-in for the Support Library's LinearLayoutManager (not served by any registry reachable here): one item a row. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        spanCount = 1;
    }
}
