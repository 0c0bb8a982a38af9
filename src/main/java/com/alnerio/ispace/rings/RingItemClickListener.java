/*
 * Handles a click on one adapter row by passing that row's name and path on.
 */
package com.alnerio.ispace.rings;

import android.view.View;

final class RingItemClickListener implements View.OnClickListener {

    final RingListAdapter2 adapter;
    private final int position;

    RingItemClickListener(RingListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The listener must already be set through setListener; position is already offset past
        // the header.
        adapter.listener.onRingSelected((String) adapter.names.get(position),
                (String) adapter.paths.get(position), view);
    }
}
