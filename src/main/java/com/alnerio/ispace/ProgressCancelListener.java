/*
 * Negative-button handler for the rescan progress dialog. It closes the dialog, removes any
 * pending progressTask post, and rebuilds the list from queryMusicRings with the progress reached
 * so far. The result picks the filled-list look or the empty prompt as reloadList does, and a new
 * adapter replaces the old one.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.view.View;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter2;
import com.alnerio.ispace.rings.RingManager;

final class ProgressCancelListener implements DialogInterface.OnClickListener {
    final LocalMusicFragment owner;

    ProgressCancelListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Removing the task keeps a rebuild that has not run yet from replacing the list built
        // here.
        this.owner.progressHandler.removeCallbacks(this.owner.progressTask);

        // e.g. canceling after 5 steps passes 5, where a full reload passes -1.
        RingList result = RingManager.queryMusicRings(this.owner.getActivity(), this.owner.ringsStore, this.owner.progress);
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
            // An empty result shows the prompt text on a transparent background with the icon kept
            // hidden.
            this.owner.emptyText.setText(R.string.local_rings_empty_prompt);
        }

        this.owner.adapter = new RingListAdapter2(this.owner.getActivity(), result.names, result.paths, result.indexes, result.ringTypes, 9, this.owner.app);

        this.owner.listView.setAdapter(this.owner.adapter);
        this.owner.adapter.notifyDataSetChanged();
    }
}
