/*
 * Handles taps on the local music list. Row 0 rescans device audio into the list behind a
 * cancelable progress dialog. Any other row starts, switches or stops playback of that row's file.
 * Playing state lives in the owner's playingPosition (-1 when no row is playing) and the app's
 * loading flag, and the adapter's selection highlight is toggled to match. Paths are looked up at
 * position - 1, so row 1 maps to path index 0.
 */
package com.alnerio.ispace;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder2;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final LocalMusicFragment owner;

    ItemClickListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView aView, View item, int position, long arg3) {
        if (position == 0) {
            // The storage checks come first so the query never runs when the volume is absent or
            // shared over USB.
            if (!Environment.getExternalStorageDirectory().exists()) {
                UiMessages.showToast(this.owner.getActivity(), this.owner.getResources().getString(R.string.sdcard_stat_unmounted));
                return;
            }

            String status = Environment.getExternalStorageState();
            if (status.equals("shared")) {
                UiMessages.showToast(this.owner.getActivity(), this.owner.getResources().getString(R.string.sdcard_stat_shared));
                return;
            }

            // Stops current playback and clears its highlight before the list is replaced, since
            // the old row positions will not match the new rows.
            if (this.owner.app.isLoading()) {
                this.owner.clearPlayingItem();
                this.owner.pausePlayback();
            }
            this.owner.listView.setAdapter(null);
            // Keeps music rows named .mp3, .wav or .amr, minus files under the ispace/Chat and
            // ispace/RingsRecord folders; the row count of this cursor becomes the dialog's total.
            this.owner.cursor = this.owner.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, RingManager.musicColumns, "is_music != 0 and (_display_name like '%.mp3' or _display_name like '%.wav' or _display_name like '%.amr') and _data not like '%ispace/Chat%' and _data not like '%ispace/RingsRecord%'",
                    null, null);

            DialogBuilder2 builder = new DialogBuilder2(this.owner.getActivity());
            builder.setDefaultTitle();
            builder.enableProgress();
            builder.setTotal(this.owner.cursor.getCount());
            builder.setNegativeButton(new ProgressCancelListener(this.owner));

            LocalMusicFragment.progressDialog = builder.create();
            LocalMusicFragment.progressDialog.show();
            LocalMusicFragment.progressDialog.setCancelable(true);

            // Progress restarts at 0; progressTask rebuilds the list and then starts
            // PlayProgressHandler, which steps progress toward the cursor count.
            this.owner.progress = 0;
            this.owner.progressHandler.post(this.owner.progressTask);
            return;
        } else if (this.owner.playingPosition == -1) {
            this.owner.app.setLoading(true);
            this.owner.playingPosition = position;
            new PlayUrlTask(this.owner).execute(new String[]{this.owner.adapter.getPath(position - 1)});
        } else if (this.owner.playingPosition >= 0) {
            // Tapping the row that is already playing stops it; the toggle below then removes its
            // highlight.
            if (this.owner.playingPosition == position && this.owner.app.isLoading()) {
                this.owner.playingPosition = -1;
                this.owner.pausePlayback();
            } else if (this.owner.playingPosition != position && this.owner.app.isLoading()) {
                this.owner.app.setLoading(true);
                new PlayUrlTask(this.owner).execute(new String[]{this.owner.adapter.getPath(position - 1)});

                this.owner.adapter.toggleSelected(this.owner.playingPosition);
                this.owner.adapter.getView(this.owner.playingPosition, item, this.owner.listView);
                this.owner.adapter.notifyDataSetChanged();
                this.owner.playingPosition = position;
            }
        }

        // Reached by every non-scan tap, including one where neither inner branch matched; it
        // toggles the tapped row's highlight and redraws it.
        this.owner.adapter.toggleSelected(position);
        this.owner.adapter.getView(position, item, this.owner.listView);
        this.owner.adapter.notifyDataSetChanged();

    }
}
