package com.alnerio.ispace.rings;

import android.view.View;

/**
 * RingListAdapter's twin of RingItemClickListener: sends the name and path of one row to the
 * adapter's listener, read at click time.
 */
final class RingListClickListener implements View.OnClickListener {

    final RingListAdapter adapter;
    private final int position;

    RingListClickListener(RingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onRingSelected((String) adapter.names.get(position),
                    (String) adapter.paths.get(position), view);
        }
    }
}
