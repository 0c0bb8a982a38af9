/*
 * Fragment page that lists local music rings from RingStore and previews them through one
 * MediaPlayer it owns. The list is rebuilt from RingManager.queryMusicRings when the view is first
 * set up and on each resume, switching between a filled list and an empty prompt. Helper classes
 * in the same package read and write its package-private fields (cursor, progress,
 * playingPosition, adapter) directly. The player is created in onActivityCreated, paused and
 * unselected on stop, and released with the view; onCompletion clears the playing row when a track
 * ends.
 */
package com.alnerio.ispace;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter2;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.rings.RingStore;
import com.alnerio.ispace.widget.ProgressDialog2;
import com.alnerio.pull.refresh.ui.SoundPullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LocalMusicFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    ListView                   listView;
    RingListAdapter2           adapter;

    RingStore                  ringsStore;
    Cursor                     cursor;
    /**
     * Static, so one dialog is shared across instances; PlayProgressHandler and
     * ProgressCancelListener reach it by class name.
     */
    static ProgressDialog2     progressDialog = null;
    /**
     * Count of rescan steps done, from 0 up to the cursor's row count; also passed to
     * queryMusicRings when the rescan is canceled.
     */
    int                        progress;

    MediaPlayer                player;
    /**
     * List row now playing, or -1 when none; it is the row index that toggleSelected receives.
     */
    int                        playingPosition      = -1;

    iSpace                     app;
    private MainPagerFragment  host;
    SoundPullToRefreshListView refreshList;
    private SimpleDateFormat   timeFormat           = new SimpleDateFormat("HH:mm");

    View                       background;
    View                       emptyContainer;
    ImageView                  emptyIcon;
    TextView                   emptyText;

    private List               pendingItems         = new ArrayList();
    private List               cachedItems          = new ArrayList();
    /**
     * Path of the temp file written while streaming; PlayUrlTask deletes the file there when
     * network playback throws.
     */
    String                     tempPath             = "";

    /**
     * Shows a toast on message 0, which PlayUrlTask sends when a local file fails to play.
     */
    Handler                    errorHandler         = new PlayErrorHandler(this);
    Handler                    progressHandler      = new PlayProgressHandler(this);
    /**
     * Rebuilds the list and starts the progress steps; it is posted when a rescan begins and
     * removed on cancel.
     */
    Runnable                   progressTask         = new ReloadListTask(this);

    /**
     * Labels the pull-to-refresh header with the current time as HH:mm; an empty label would show
     * only if the clock read 0.
     */
    final void updateTimestamp() {
        long time = System.currentTimeMillis();
        String timestamp = (0 == time ? "" : timeFormat.format(new Date(time)));
        this.refreshList.setLastUpdatedLabel(timestamp);
    }

    /**
     * Drops the old adapter first, then builds a new one from the music rings, passing -1 where
     * ProgressCancelListener passes the scan progress, and shows the empty prompt when no names
     * come back.
     */
    private void reloadList() {
        this.listView.setAdapter(null);
        RingList result = RingManager.queryMusicRings(getActivity(), this.ringsStore, -1);
        if (null != result && !result.names.isEmpty()) {
            this.background.setBackgroundColor(getActivity().getResources().getColor(R.color.background_snow));
            this.emptyContainer.setVisibility(View.GONE);
            this.emptyIcon.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.background.setBackgroundColor(getActivity().getResources().getColor(R.color.background_trans));
            this.emptyContainer.setVisibility(View.VISIBLE);
            this.emptyIcon.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(R.string.local_rings_empty_prompt);
        }

        this.adapter = new RingListAdapter2(getActivity(), result.names, result.paths, result.indexes, result.ringTypes, 9, app);

        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the app's loading flag before pausing, so callers that test isLoading see playback as
     * stopped; does nothing once the player has been released.
     */
    public final void pausePlayback() {
        if (null != this.player) {
            this.app.setLoading(false);
            this.player.pause();
        }
    }

    /**
     * Toggles the playing row's highlight off, redraws it and marks nothing as playing; it does
     * nothing when playingPosition is -1.
     */
    public final void clearPlayingItem() {
        if (this.playingPosition >= 0) {
            this.adapter.toggleSelected(this.playingPosition);
            this.adapter.getView(this.playingPosition, null, this.listView);
            this.adapter.notifyDataSetChanged();
            this.playingPosition = -1;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.app = (iSpace) getActivity().getApplication();
        this.host = (MainPagerFragment) getParentFragment();
        this.ringsStore = RingStore.getInstance(getActivity());

        // The fragment is its own completion listener, so a track that finishes clears its
        // highlight.
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);

        // Set up refreshable list view
        this.refreshList = (SoundPullToRefreshListView) getView().findViewById(R.id.refreshable_list);
        this.background = getView().findViewById(R.id.list_wrapper);
        this.background.setBackgroundColor(getActivity().getResources().getColor(R.color.background_snow));

        this.emptyContainer = getView().findViewById(R.id.empty_container);
        this.emptyIcon = (ImageView) getView().findViewById(R.id.empty_icon);
        this.emptyText = (TextView) getView().findViewById(R.id.empty_text);

        // Header and footer are set up with pull-up loading off, so the list offers only pull-down
        // refresh.
        this.refreshList.prepareHeader();
        this.refreshList.setPullLoadEnabled(false);
        this.refreshList.prepareFooter();
        this.listView = this.refreshList.getRefreshableView();

        this.listView.setOnItemClickListener(new ItemClickListener(this));

        // The first fill needs listView, the empty views and ringsStore, which are all set above.
        reloadList();

        // Handle refresh request
        this.refreshList.setOnRefreshListener(new RefreshListener(this));

        // Update timestamp on first run
        updateTimestamp();
    }

    @Override
    public final void onCompletion(MediaPlayer arg0) {
        // A track that ends on its own resets the same state that a manual stop would.
        this.app.setLoading(false);
        clearPlayingItem();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The parent is looked up again here in case it was not stored yet.
        if (null == this.host) {
            this.host = (MainPagerFragment) getParentFragment();
        }

        // Registers this fragment as page 1 of the parent pager, then reloads so rings added
        // elsewhere appear on return.
        this.host.setPage(1, this);
        reloadList();
    }

    @Override
    public final void onStop() {
        // Stops only when something is loading, so the stopped page leaves no sound playing and no
        // row highlighted.
        if (this.app.isLoading()) {
            pausePlayback();
            clearPlayingItem();
        }

        super.onStop();
    }

    /**
     * Releases the player created in onActivityCreated, which makes a new one with the next view.
     */
    @Override
    public void onDestroyView() {
        if (null != this.player) {
            this.player.release();
            this.player = null;
        }

        super.onDestroyView();
    }
}
