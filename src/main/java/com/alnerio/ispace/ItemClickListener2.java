package com.alnerio.ispace;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.UiMessages;

/**
 * RingtoneListFragment's twin of ItemClickListener. Row 0, the header, records a new ring, with the
 * checks of the alarm ring picker's record button: external storage present, not shared, at least
 * 1 MB free. Any other row previews the ring at adapter position - 1, or stops it when it is the
 * row playing.
 */
final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final RingtoneListFragment owner;

    ItemClickListener2(RingtoneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView aView, View item, int position, long arg3) {
        if (position == 0) {
            if (!Environment.getExternalStorageDirectory().exists()) {
                UiMessages.showToast(owner.getActivity(), owner.getString(R.string.sdcard_stat_unmounted));
                return;
            }
            if ("shared".equals(Environment.getExternalStorageState())) {
                UiMessages.showToast(owner.getActivity(), owner.getString(R.string.sdcard_stat_shared));
                return;
            }
            if (FormValidator.getAvailableSpaceMb() < 1L) {
                UiMessages.showToast(owner.getActivity(), owner.getString(R.string.str_sdcard_is_full));
                return;
            }
            // Preview and recording never run together.
            if (owner.app.isDialogShown()) {
                owner.pausePlayback();
                owner.resetSelection();
            }
            owner.recorder.prepare(0, "");
            owner.resetTimer();
            owner.startTimer();
            owner.recording = true;
            owner.showRecordDialog();
            return;
        }
        // The dialog-shown flag is the fragment's "playing" flag.
        boolean playingThis = owner.selectedPosition == position && owner.app.isDialogShown();
        if (owner.app.isDialogShown()) {
            owner.pausePlayback();
        }
        owner.resetSelection();
        if (!playingThis) {
            owner.app.setDialogShown(true);
            owner.selectedPosition = position;
            owner.adapter.toggleSelected(position);
            owner.adapter.notifyDataSetChanged();
            new SetRingTask(owner).execute(new String[] { owner.adapter.getPath(position - 1) });
        }
    }
}
