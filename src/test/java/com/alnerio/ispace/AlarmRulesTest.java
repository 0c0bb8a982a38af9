/*
 * Checks the alarm editor's rules end to end under Robolectric against a StandInServer. Each test
 * starts from a fresh account with one device and cleared ring state. It drives AlarmSetActivity
 * through the shared helpers in AlarmJobsTest, then reads back both what the server stored and
 * what the editor shows. Setup reports external storage as mounted with free blocks and gives
 * every media source a 1000 ms duration, so picking and saving rings needs no real audio.
 */
package com.alnerio.ispace;

import static com.alnerio.ispace.AlarmJobsTest.SN;
import static com.alnerio.ispace.AlarmJobsTest.editor;
import static com.alnerio.ispace.AlarmJobsTest.listCount;
import static com.alnerio.ispace.AlarmJobsTest.openPicker;
import static com.alnerio.ispace.AlarmJobsTest.pick;
import static com.alnerio.ispace.AlarmJobsTest.row;
import static com.alnerio.ispace.AlarmJobsTest.storageFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerio.ispace.rings.AlarmRingTable;
import com.alnerio.ispace.rings.RingStore;
import com.alnerio.ispace.server.AlarmCommands;
import com.alnerio.ispace.server.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The rules the alarm jobs rest on, each seen through the editor from the logged-in start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
	/**
	 * Created in startServer and stopped in stopServer, so no account, device or request log
	 * carries over from one test to the next.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The server starts first so the account and device added at the end of this method land
		// in it. App statics and ring state are reset before any activity opens.
		server = StandInServer.start();
		iSpace.resetStatics();
		AlarmJobsTest.freshRingState();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks, 500 of them free and 500 available, for the external storage
		// root, so StatFs queries on that path get figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		// Every data source the player opens reports a 1000 ms duration, whatever the file holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The device with serial SN is the one every editor helper in this class opens alarms on.
		server.addDevice(server.addAccount("alice", "secret1", "alice@example.com"), SN, "Bedroom", "Berlin");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Repeat days are one bit a day from Sunday (bit 0) to Saturday (bit 6); the snooze gap is the bar position + 1; FM stations go as tenths (98.5 -> 985) and come back as "98.5". */
	@Test
	public void repeatMaskSnoozeGapAndFmFrequencyForm() throws Exception {
		// The station is given in tenths, so 98.5 is stored as 985, and the FM picker later lists
		// exactly this one entry.
		AlarmCommands.of(server).setStations(SN, 985);
		MainFragmentActivity main = AlarmJobsTest.home();
		AlarmSetActivity editor = editor(main, 3);
		// Boxes a and g set bit 0 and bit 6: 0b0000001 | 0b1000000 = 0b1000001, which is 65.
		editor.findViewById(R.id.multi_checkbox_a).performClick();
		editor.findViewById(R.id.multi_checkbox_g).performClick();
		assertEquals(0b1000001, editor.editedAlarm.getFrequency());
		editor.findViewById(R.id.alarm_set_sleep).performClick();
		SeekBar gap = editor.findViewById(R.id.single_sleep_seek);
		// Progress 0 gives a one-minute gap, shown as "(1')". Progress 4 gives 4 + 1 = 5.
		gap.setProgress(0);
		assertEquals("(1')", StartJobsTest.text(editor, R.id.single_sleep_gap));
		assertEquals(1, editor.editedAlarm.getSleepGap());
		gap.setProgress(4);
		assertEquals(5, editor.editedAlarm.getSleepGap());
		// The type is still ring and no ring has been chosen, so saving stops at this toast and
		// the editor stays open.
		editor.findViewById(R.id.alarm_save).performClick();
		assertEquals(editor.getString(R.string.no_selected_ring), lastToast());

		((android.widget.Spinner) editor.findViewById(R.id.alarm_set_type)).setSelection(2);
		// Spinner position 2 is the FM type, as the no-station toast below shows. The 200 ms idle
		// lets the selection listener hide the repeat row and set snooze times to 0.
		AlarmJobsTest.idle(200);
		assertEquals(View.GONE, editor.findViewById(R.id.alarm_set_repeat).getVisibility());
		assertEquals(0, editor.editedAlarm.getSleepTimes());
		editor.findViewById(R.id.alarm_save).performClick();
		assertEquals(editor.getString(R.string.no_selected_fm), lastToast());
		Activity fm = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(fm) == 1);
		// Row 0 is the only station, 985.
		pick(editor, fm, 0);
		editor.findViewById(R.id.alarm_save).performClick();
		// The server's values are read only after the editor has finished, which happens only when
		// the save has succeeded.
		StartJobsTest.waitUntil(editor::isFinishing);
		assertEquals(985, AlarmCommands.of(server).alarm(SN, 3).get("fm_chnl").getAsInt());
		// Switching to FM left the repeat mask set earlier unchanged at 65.
		assertEquals(0b1000001, AlarmCommands.of(server).alarm(SN, 3).get("frequency").getAsInt());
		// Reopening slot 3 shows the stored 985 in decimal form as the ring name.
		assertEquals("98.5", StartJobsTest.text(editor(main, 3), R.id.alarm_set_ring_name));
	}

	/** A ring over 4 MB is refused after the upload slot is given: nothing is uploaded or saved. A ring gone before the save gets the "open failed" alert. */
	@Test
	public void uploadOver4MbIsRefusedAndAMissingRingAlerts() throws Exception {
		// 4 * 1024 * 1024 + 1 bytes is the smallest size over the limit.
		File big = storageFile("ispace/RingsRecord/big.amr", 4 * 1024 * 1024 + 1);
		AlarmSetActivity editor = editor(0);
		Activity picker = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(picker) == 1);
		pick(editor, picker, 0);
		editor.findViewById(R.id.alarm_save).performClick();
		// Confirms the dialog that the save shows before uploading.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(() -> editor.getString(R.string.file_too_large).equals(lastToast()));
		// The slot request 2056 went out, but 2052 never did, so the alarm was not saved.
		assertTrue(server.lastRequest(2056) != null);
		assertNull(server.lastRequest(2052));
		assertTrue(!editor.isFinishing());

		// The editor still holds the picked path, so the next save reaches the file open and fails
		// there.
		Files.delete(big.toPath());
		editor.findViewById(R.id.alarm_save).performClick();
		Dialog mobile = ShadowDialog.getLatestDialog();
		mobile.findViewById(R.id.positiveButton).performClick();
		// Waits until a new dialog has replaced the confirmed one. That new dialog carries the
		// open-failed message.
		StartJobsTest.waitUntil(() -> ShadowDialog.getLatestDialog() != mobile);
		assertEquals(editor.getString(R.string.str_file_open_failed), StartJobsTest.text(ShadowDialog.getLatestDialog(), R.id.message));
		assertNull(server.lastRequest(2052));
	}

	/** An upload that can't reach the server ends as cancelled, so saving again uploads the ring and saves the alarm. */
	@Test
	public void failedUploadCanBeSavedAgain() throws Exception {
		// The size 3000 is compared with the stored file's length at the end.
		storageFile("ispace/RingsRecord/hello.amr", 3000);
		AlarmSetActivity editor = editor(2);
		Activity picker = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(picker) == 1);
		pick(editor, picker, 0);
		// Keeps the current upload address so the finally block can put it back.
		String upload = System.getProperty("ispace.upload");
		// Binding port 0 takes a free port. Closing the socket straight away leaves that port with
		// no listener, so the upload's connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("ispace.upload", "127.0.0.1:" + closed.getLocalPort());
		}
		try {
			editor.findViewById(R.id.alarm_save).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			// The wait ends only when the latest dialog is the file-upload one and has been
			// dismissed, meaning the failed upload has ended.
			StartJobsTest.waitUntil(() -> editor.getString(R.string.item_fileupload_title)
					.equals(StartJobsTest.text(ShadowDialog.getLatestDialog(), R.id.title)) && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally, so a failing wait still leaves the property pointing back at
			// the old address.
			System.setProperty("ispace.upload", upload);
		}
		// The second save uses the restored address and goes through the whole upload and save.
		editor.findViewById(R.id.alarm_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(editor::isFinishing);
		// The alarm's file_id resolves to the full 3000 bytes on the server.
		assertEquals(3000, server.fileBytes(AlarmCommands.of(server).alarm(SN, 2).get("file_id").getAsInt()).length);
	}

	/** The local ring table keeps one row per alarm, holding its latest ring; a ring used by alarms 1 and 2 is marked so in the picker. */
	@Test
	public void ringTableKeepsOneRowPerAlarm() throws Exception {
		AlarmCommands.of(server).addOnlineVoice("a.mp3", new byte[] { 1 });
		// Only b's return value is kept, because it is the FURL that every remaining table row
		// must hold.
		String b = AlarmCommands.of(server).addOnlineVoice("b.mp3", new byte[] { 2 });
		MainFragmentActivity main = AlarmJobsTest.home();
		// Slot 0 is saved twice, with a then b, and slot 1 once with b. One row per alarm gives 2
		// rows rather than 3, and both hold b.
		saveWithVoice(main, 0, "a.mp3");
		saveWithVoice(main, 0, "b.mp3");
		saveWithVoice(main, 1, "b.mp3");
		try (Cursor rows = RingStore.getInstance(main)
				.query(new String[] { AlarmRingTable.ALARMID, AlarmRingTable.FURL }, null)) {
			assertEquals(2, rows.getCount());
			while (rows.moveToNext()) {
				assertEquals(b, rows.getString(1));
			}
		}
		// The picker for slot 2 shows whether b.mp3 is in use by the two saved alarms.
		Activity picker = openPicker(editor(main, 2));
		StartJobsTest.waitUntil(() -> listCount(picker) == 2);
		// The list holds two rows, so the other row's index is 1 - used: used 0 gives 1, and used
		// 1 gives 0.
		int used = AlarmJobsTest.rows(picker).indexOf("b.mp3");
		assertEquals(View.VISIBLE, row(picker, used).findViewById(R.id.ring_item_cuting).getVisibility());
		assertEquals(View.GONE, row(picker, 1 - used).findViewById(R.id.ring_item_cuting).getVisibility());
	}

	/**
	 * Picks the voice by its name rather than its position, because list order is not fixed. It
	 * waits for the editor to finish, so the next call starts only after this save has completed.
	 */
	private static void saveWithVoice(MainFragmentActivity main, int alarm, String voice) throws Exception {
		AlarmSetActivity editor = editor(main, alarm);
		Activity picker = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(picker) == 2);
		pick(editor, picker, AlarmJobsTest.rows(picker).indexOf(voice));
		editor.findViewById(R.id.alarm_save).performClick();
		StartJobsTest.waitUntil(editor::isFinishing);
	}

	/**
	 * The toast uses its own layout, so its text is read from R.id.toast_message. The method
	 * returns null when no toast has been shown yet.
	 */
	private static String lastToast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}
}
