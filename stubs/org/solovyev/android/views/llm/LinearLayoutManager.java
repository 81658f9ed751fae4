package org.solovyev.android.views.llm;

import android.content.Context;

/**
 * Stand-in for org.solovyev.android.views:linear-layout-manager, a LinearLayoutManager that lets
 * a RecyclerView wrap its content. The served one is built on the old support-library
 * RecyclerView; androidx's LinearLayoutManager measures wrap_content itself, so this hands on to it.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
