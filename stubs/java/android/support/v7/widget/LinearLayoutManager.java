// Stand-in for LinearLayoutManager (android.support.v7.widget, support v7): the vertical list layout RecyclerView uses.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Empty here, and it lays nothing out, unlike the library's.
     */
    public LinearLayoutManager(Context context) {
    }
}
