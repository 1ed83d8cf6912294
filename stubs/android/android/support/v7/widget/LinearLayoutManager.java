package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's LinearLayoutManager, which no reachable registry serves: it
 * only carries the orientation that RecyclerView lays its rows out in.
 */
public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
