/*
 * Runnable posted when a rescan starts. It rebuilds the music list from queryMusicRings with -1
 * and picks the filled or empty look. It then installs a new adapter and sends message 0 to
 * progressHandler to begin the dialog's progress steps.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter2;
import com.alnerio.ispace.rings.RingManager;

final class ReloadListTask implements Runnable {
    final LocalMusicFragment owner;

    ReloadListTask(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RingList result = RingManager.queryMusicRings(this.owner.getActivity(), this.owner.ringsStore, -1);
        // A non-empty result hides every empty-state view; an empty one shows only the prompt text
        // on a transparent background.
        if (null != result && !result.names.isEmpty()) {
            this.owner.background.setBackgroundColor(this.owner.getActivity().getResources().getColor(R.color.background_snow));
            this.owner.emptyContainer.setVisibility(View.GONE);
            this.owner.emptyIcon.setVisibility(View.GONE);
            this.owner.emptyText.setVisibility(View.GONE);
        } else {
            this.owner.background.setBackgroundColor(this.owner.getActivity().getResources().getColor(R.color.background_trans));
            this.owner.emptyContainer.setVisibility(View.VISIBLE);
            this.owner.emptyIcon.setVisibility(View.GONE);
            this.owner.emptyText.setVisibility(View.VISIBLE);
            this.owner.emptyText.setText(R.string.local_rings_empty_prompt);
        }

        this.owner.adapter = new RingListAdapter2(this.owner.getActivity(), result.names, result.paths, result.indexes, result.ringTypes, 9, this.owner.app);

        this.owner.listView.setAdapter(this.owner.adapter);
        this.owner.adapter.notifyDataSetChanged();

        // Sent only after the new adapter is in place, so progress counting starts once the rows
        // exist; PlayProgressHandler does not check what and steps from there.
        this.owner.progressHandler.sendEmptyMessage(0);
    }
}
