/*
 * Drives the app's alarm editor, ring picker and sounds tabs under Robolectric against a
 * StandInServer, then checks what the server stored or which sound played. Each test starts in the
 * @Before hook with a fresh server, reset app and ring statics, mounted storage with free space,
 * and one account owning device SN. The helpers home, editor, openPicker and pick chain login, the
 * home page's alarm clocks, the editor and the picker, handing each started activity's result back
 * by hand. Files placed with storageFile and listed by MediaStoreStandIn act as the phone's
 * existing recordings and music, and background work is awaited by polling StartJobsTest.waitUntil
 * or by idle, which advances the main looper in 100 ms steps.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingManager;
import com.alnerio.ispace.rings.RingStore;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnerio.ispace.server.AlarmCommands;
import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.widget.TimePicker.ISpaceTimePicker;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm and sound jobs, each from the logged-in start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
	/**
	 * Serial of the device added for alice; AlarmCommands look up its alarms and stations by this
	 * value.
	 */
	static final String SN = "80001234";
	private StandInServer server;
	/**
	 * alice's account id, kept so the FM test can share bob's device with her through friendUid.
	 */
	private int uid;

	@Before
	public void startServer() throws Exception {
		// The server starts first, then the app statics and ring state are reset, so no test sees
		// data left by the one before.
		server = StandInServer.start();
		iSpace.resetStatics();
		freshRingState();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks with 500 free and 500 available for the storage root, so code that
		// checks free space before recording or scanning finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		// Every media source reports a 1000 ms duration and zero preparation delay, letting
		// players reach STARTED without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		uid = server.addAccount("alice", "secret1", "alice@example.com");
		server.addDevice(uid, SN, "Bedroom", "Berlin");
	}

	/** The ring table and the shared ring lists live as long as the process: each test starts from an empty one. */
	static void freshRingState() throws Exception {
		// RingStore keeps its single instance in the static field named instance, which is read
		// and cleared through reflection.
		java.lang.reflect.Field store = RingStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		// An open store is closed before the field is nulled, so its database is not left open
		// across tests.
		if (store.get(null) != null) {
			((RingStore) store.get(null)).close();
		}
		store.set(null, null);
		// The three static lists are replaced, not cleared, so an old reference held elsewhere
		// keeps its contents while the app sees empty lists.
		RingManager.currentRings = new RingList();
		RingManager.recordRings = new RingList();
		RingManager.cachedRings = new RingList();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Edit alarm 2's time, days, volume, snooze and ring, save (2052); the home clock and a reopened editor show it. */
	@Test
	public void editedAlarmIsSavedShownOnTheHomeClockAndComesBack() throws Exception {
		// The online voice gives the picker exactly one row; its returned url is later expected as
		// the saved file_path.
		String voiceUrl = AlarmCommands.of(server).addOnlineVoice("sunrise.mp3", new byte[] { 1, 2, 3 });
		MainFragmentActivity main = home();
		// alarm_clock1 is the second clock, which the server stores as alarm index 1.
		main.findViewById(R.id.alarm_clock1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		AlarmSetActivity editor = (AlarmSetActivity) Screens.start(open);
		// Layout check: the seventh day box must have a width, and its right edge, left position
		// plus width, must not pass the display width.
		View saturday = editor.findViewById(R.id.multi_checkbox_g);
		int[] at = new int[2];
		saturday.getLocationOnScreen(at);
		assertTrue("the seventh day button lies inside the screen", saturday.getWidth() > 0
				&& at[0] + saturday.getWidth() <= editor.getResources().getDisplayMetrics().widthPixels);
		ISpaceTimePicker time = editor.findViewById(R.id.alarm_set_time);
		// 6:45 is set straight on the picker; the saved hour and minute and the clock text "06:45"
		// are checked against it below.
		time.setHour(6);
		time.setMinute(45);
		// Boxes b, d and f are the second, fourth and sixth; the frequency expected below,
		// 0b0101010 = 42, has bits 1, 3 and 5 set, one per box.
		editor.findViewById(R.id.multi_checkbox_b).performClick();
		editor.findViewById(R.id.multi_checkbox_d).performClick();
		editor.findViewById(R.id.multi_checkbox_f).performClick();
		// Checking volume is expected to save vol_level 255; checking sleep turns on snooze, saved
		// as sleep_times 1.
		editor.findViewById(R.id.alarm_set_volume).performClick();
		editor.findViewById(R.id.alarm_set_sleep).performClick();
		((SeekBar) editor.findViewById(R.id.single_sleep_seek)).setProgress(9);
		// Progress 9 is shown as "(10')" and saved as sleep_gap 10: the gap reads as progress plus
		// one.
		assertEquals("(10')", StartJobsTest.text(editor, R.id.single_sleep_gap));

		editor.findViewById(R.id.alarm_set_ring_name).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		Activity picker = Screens.start(pick);
		// The picker loads its list in the background, so the count is polled; listCount returns 0
		// until an adapter exists.
		StartJobsTest.waitUntil(() -> listCount(picker) == 1);
		ListView list = picker.findViewById(R.id.rings_list);
		shadowOf(list).performItemClick(0);
		picker.findViewById(R.id.btn_start).performClick();
		assertTrue(picker.isFinishing());
		// Results between activities are not delivered on their own here, so the picker's result
		// code and intent are passed to the editor by hand.
		shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("sunrise.mp3", StartJobsTest.text(editor, R.id.alarm_set_ring_name));

		editor.findViewById(R.id.alarm_save).performClick();
		// The test waits for the editor to finish before it reads alarm 1 from the server.
		StartJobsTest.waitUntil(editor::isFinishing);
		JsonObject kept = AlarmCommands.of(server).alarm(SN, 1);
		assertEquals(6, kept.get("hour").getAsInt());
		assertEquals(45, kept.get("minute").getAsInt());
		assertEquals(0b0101010, kept.get("frequency").getAsInt());
		assertEquals(255, kept.get("vol_level").getAsInt());
		assertEquals(1, kept.get("sleep_times").getAsInt());
		assertEquals(10, kept.get("sleep_gap").getAsInt());
		// vol_type 0 matches spinner position 0, left untouched here; the picker test expects 2 at
		// position 2.
		assertEquals(0, kept.get("vol_type").getAsInt());
		assertEquals(voiceUrl, kept.get("file_path").getAsString());

		// The home page updates the clock from the editor's result, again handed over by hand.
		shadowOf(main).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("06:45", ((TextView) main.findViewById(R.id.alarm_clock1).findViewById(R.id.clockTime)).getText().toString());

		main.findViewById(R.id.alarm_clock1).performClick();
		AlarmSetActivity again = (AlarmSetActivity) Screens.start(shadowOf(main).getNextStartedActivity());
		// The reopened editor loads the alarm before its views are read; 300 ms is three looper
		// steps.
		idle(300);
		ISpaceTimePicker time2 = again.findViewById(R.id.alarm_set_time);
		assertEquals(6, time2.getHour());
		assertEquals(45, time2.getMinute());
		// One of the three day boxes stands for all of them; the volume and sleep boxes and the
		// gap text must come back as saved.
		assertTrue(((CompoundButton) again.findViewById(R.id.multi_checkbox_d)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.alarm_set_volume)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.alarm_set_sleep)).isChecked());
		assertEquals("(10')", StartJobsTest.text(again, R.id.single_sleep_gap));
		assertEquals("sunrise.mp3", StartJobsTest.text(again, R.id.alarm_set_ring_name));
	}

	/** The picker's recorded and online voices, phone music with the import scan, and the device's FM stations (2053). */
	@Test
	public void pickerOffersVoicesMusicAndStationsAndHandsTheChoiceBack() throws Exception {
		// Setup for three ring sources: an online voice and a recorded file for the voice type,
		// one song in the media store for music, and stations 985 and 1017 on the device for FM.
		AlarmCommands.of(server).addOnlineVoice("sunrise.mp3", new byte[] { 1 });
		AlarmCommands.of(server).setStations(SN, 985, 1017);
		File recorded = storageFile("ispace/RingsRecord/morning.amr", 10);
		File song = storageFile("Music/song.mp3", 10);
		music(song);
		AlarmSetActivity editor = editor(0);

		Activity voices = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(voices) == 2);
		// Rows read "morning", the recorded file's name without .amr, before the online voice's
		// full file name.
		assertEquals(Arrays.asList("morning", "sunrise.mp3"), rows(voices));
		pick(editor, voices, 0);
		assertEquals("morning", StartJobsTest.text(editor, R.id.alarm_set_ring_name));
		// ringPath holds the local file path for a recording.
		assertEquals(recorded.getPath(), editor.ringPath);

		((Spinner) editor.findViewById(R.id.alarm_set_type)).setSelection(1);
		idle(200);
		// Changing the type empties ringPath while the shown name keeps the old ring, and a dialog
		// appears that is dismissed before the picker opens.
		assertEquals("", editor.ringPath);
		assertEquals("morning", StartJobsTest.text(editor, R.id.alarm_set_ring_name));
		ShadowDialog.getLatestDialog().dismiss();
		Activity music = openPicker(editor);
		// btn_restore starts the import scan over the media store; its progress dialog closing
		// marks the end, after which the one song appears by its title.
		music.findViewById(R.id.btn_restore).performClick();
		StartJobsTest.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("song"), rows(music));
		pick(editor, music, 0);
		assertEquals("song", StartJobsTest.text(editor, R.id.alarm_set_ring_name));
		assertEquals(song.getPath(), editor.ringPath);

		((Spinner) editor.findViewById(R.id.alarm_set_type)).setSelection(2);
		idle(200);
		Activity fm = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(fm) == 2);
		assertNotNull(server.lastRequest(2053));
		// Stations are sent in tenths of a megahertz: 985 shows as "98.5" and 1017 as "101.7"; row
		// 1 is chosen, and its raw 1017 is saved as fm_chnl.
		assertEquals(Arrays.asList("98.5", "101.7"), rows(fm));
		pick(editor, fm, 1);
		assertEquals("101.7", StartJobsTest.text(editor, R.id.alarm_set_ring_name));
		editor.findViewById(R.id.alarm_save).performClick();
		StartJobsTest.waitUntil(editor::isFinishing);
		assertEquals(2, AlarmCommands.of(server).alarm(SN, 0).get("vol_type").getAsInt());
		assertEquals(1017, AlarmCommands.of(server).alarm(SN, 0).get("fm_chnl").getAsInt());
	}

	/** Record a ring in the picker (mm:ss dialog, stopped by the 120 s cap), preview it, rename and delete it. */
	@Test
	public void recordPreviewRenameAndDeleteARecording() throws Exception {
		// The editor for alarm 0 opened from the home page; its type stays at the default, so the
		// picker shows recordings.
		AlarmSetActivity editor = editor(0);
		AlarmRingsActivity picker = (AlarmRingsActivity) openPicker(editor);
		// btn_edit opens the recording dialog; the recorder's file path is read at once and a few
		// bytes are written there so the file exists as if audio had been captured.
		picker.findViewById(R.id.btn_edit).performClick();
		Dialog recording = ShadowDialog.getLatestDialog();
		String path = picker.recorder.getFilePath();
		Files.write(new File(path).toPath(), new byte[] { 35, 33, 65, 77, 82 });
		// elapsedMillis counts ticks: ten ticks show as "00:01", so by this reading a tick is 100
		// ms.
		StartJobsTest.waitUntil(() -> picker.elapsedMillis >= 10);
		assertEquals("00:01", picker.dialogText.getText().toString());
		// Jumping to 1210 ticks, 121 s by the same reading, passes the 120 s cap and stops the
		// recording without a tap.
		picker.elapsedMillis = 1210;
		StartJobsTest.waitUntil(() -> !recording.isShowing());
		Dialog name = ShadowDialog.getLatestDialog();
		assertNotSame(recording, name);
		// The naming dialog proposes the file name without .amr.
		assertEquals(new File(path).getName().replace(".amr", ""), ((TextView) name.findViewById(R.id.text_rename)).getText().toString());
		// Cancelling the name discards the take: the file must be gone once the looper runs.
		name.cancel();
		idle(100);
		assertTrue(!new File(path).exists());

		File take = storageFile("ispace/RingsRecord/take1.amr", 5);
		AlarmRingsActivity again = (AlarmRingsActivity) openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(again) == 1);
		ListView list = again.findViewById(R.id.rings_list);
		shadowOf(list).performItemClick(0);
		// Tapping a row previews it: the player reaches STARTED with the file's path as its
		// source.
		StartJobsTest.waitUntil(() -> shadowOf(again.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(take.getPath()), shadowOf(again.mediaPlayer).getDataSource());

		// The row's delete_ring button opens a popup menu holding both rename and delete.
		row(again, 0).findViewById(R.id.delete_ring).performClick();
		PopupWindow menu = again.popupWindow;
		menu.getContentView().findViewById(R.id.rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.text_rename)).setText("wake");
		// Rename keeps the folder and the .amr ending, so "wake" becomes wake.amr next to the old
		// file.
		rename.findViewById(R.id.positiveButton).performClick();
		File renamed = new File(take.getParentFile(), "wake.amr");
		assertTrue(renamed.exists());
		assertEquals(Arrays.asList("wake"), rows(again));

		row(again, 0).findViewById(R.id.delete_ring).performClick();
		again.popupWindow.getContentView().findViewById(R.id.delete).performClick();
		// Delete asks for confirmation; the positive button removes both the file and the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(!renamed.exists());
		assertEquals(0, listCount(again));
	}

	/** Saving with a new recorded ring prepares it (RingPlayer), asks for an upload slot (2056), uploads the bytes and saves the alarm with the file's url and id (2052). */
	@Test
	public void newLocalRingIsUploadedThenSavedWithItsUrl() throws Exception {
		// 3000 bytes of 7 give content the test can compare byte for byte with what the server
		// received.
		byte[] voice = new byte[3000];
		Arrays.fill(voice, (byte) 7);
		File take = storageFile("ispace/RingsRecord/hello.amr", 0);
		Files.write(take.toPath(), voice);
		// editor(2) opens the third clock, so the upload's set and the saved alarm are both index
		// 2.
		AlarmSetActivity editor = editor(2);
		Activity picker = openPicker(editor);
		StartJobsTest.waitUntil(() -> listCount(picker) == 1);
		pick(editor, picker, 0);
		editor.findViewById(R.id.alarm_save).performClick();
		// Saving with a local file first shows a dialog that must be confirmed before the upload
		// starts.
		Dialog mobile = ShadowDialog.getLatestDialog();
		mobile.findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(editor::isFinishing);
		// The 2056 request's message_body carries the file name Base64 encoded, the extension with
		// its dot, and the alarm index as set.
		JsonObject upload = JsonParser.parseString(server.lastRequest(2056)).getAsJsonObject().getAsJsonObject("message_body");
		assertEquals("hello.amr", new String(Base64.getDecoder().decode(upload.get("filename").getAsString())));
		assertEquals(".amr", upload.get("type").getAsString());
		assertEquals(2, upload.get("set").getAsInt());
		JsonObject kept = AlarmCommands.of(server).alarm(SN, 2);
		int fileId = kept.get("file_id").getAsInt();
		// file_id links the saved alarm to the stored bytes, which must equal the recording
		// exactly.
		assertArrayEquals(voice, server.fileBytes(fileId));
		// file_path points at the local server, so the ring comes from the upload rather than the
		// phone path; name is the file name without .amr.
		assertTrue(kept.get("file_path").getAsString().startsWith("http://127.0.0.1:"));
		assertEquals("hello", kept.get("name").getAsString());
	}

	/** Ringtones and local music pages: the 2074 list with preview, recording then naming, rename and delete; the phone's music with preview. */
	@Test
	public void soundsTabPlaysRecordsRenamesAndDeletesRingsAndPlaysMusic() throws Exception {
		String voiceUrl = AlarmCommands.of(server).addOnlineVoice("sunrise.mp3", new byte[] { 1, 2, 3 });
		File song = storageFile("Music/song.mp3", 10);
		music(song);
		MainFragmentActivity main = home();
		// tab_messagecenter opens the sounds page, whose three pages are ringtones, local music
		// and FM.
		main.findViewById(R.id.tab_messagecenter).performClick();
		MainPagerFragment sounds = (MainPagerFragment) main.fragments[2];
		RingtoneListFragment ringtones = (RingtoneListFragment) sounds.pages[0];
		// The list holds one more row than it has names: list position 0 opens recording and
		// getName(0) is the first ring, so the one online voice gives count 2 and plays from
		// position 1.
		StartJobsTest.waitUntil(() -> ringtones.adapter != null && ringtones.adapter.getCount() == 2);
		assertEquals("sunrise.mp3", ringtones.adapter.getName(0));

		shadowOf(ringtones.listView).performItemClick(1);
		StartJobsTest.waitUntil(() -> shadowOf(ringtones.player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(voiceUrl), shadowOf(ringtones.player).getDataSource());

		shadowOf(ringtones.listView).performItemClick(0);
		// Position 0 starts recording; bytes are written to the recorder's path so the file exists
		// when it is kept.
		Dialog recording = ShadowDialog.getLatestDialog();
		Files.write(new File(ringtones.recorder.getFilePath()).toPath(), new byte[] { 35, 33, 65, 77, 82 });
		// elapsedTicks shows "00:01" at ten ticks, as in the picker's recording dialog.
		StartJobsTest.waitUntil(() -> ringtones.elapsedTicks >= 10);
		assertEquals("00:01", ringtones.timerText.getText().toString());
		// The positive button stops recording and leads straight to the naming dialog, where
		// "hello" saves the take as ispace/RingsRecord/hello.amr.
		recording.findViewById(R.id.positiveButton).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.input_edit_txt)).setText("hello");
		name.findViewById(R.id.positiveButton).performClick();
		File hello = new File(Environment.getExternalStorageDirectory(), "ispace/RingsRecord/hello.amr");
		assertTrue(hello.exists());
		// The new recording comes first: hello takes name index 0 ahead of the online voice.
		assertEquals("hello", ringtones.adapter.getName(0));

		// getView(1) builds the row of the first ring, hello, whose delete_ring button opens the
		// item menu.
		ringtones.listView.getAdapter().getView(1, null, ringtones.listView).findViewById(R.id.delete_ring).performClick();
		ringtones.itemMenu.getContentView().findViewById(R.id.popup_menu_rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.input_edit_txt)).setText("greeting");
		rename.findViewById(R.id.positiveButton).performClick();
		// Renaming moves the file: greeting.amr must exist and hello.amr must not.
		File greeting = new File(hello.getParentFile(), "greeting.amr");
		assertTrue(greeting.exists() && !hello.exists());
		assertEquals("greeting", ringtones.adapter.getName(0));
		ringtones.listView.getAdapter().getView(1, null, ringtones.listView).findViewById(R.id.delete_ring).performClick();
		ringtones.itemMenu.getContentView().findViewById(R.id.popup_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(!greeting.exists());
		// After the delete only the online voice is left: the count minus the recording row is 1.
		assertEquals(1, ringtones.adapter.getCount() - 1);

		// The second page lists phone music from the media store; it too has one extra row, so
		// song is name index 0 and list position 1.
		sounds.tabSecond.performClick();
		LocalMusicFragment local = (LocalMusicFragment) sounds.pages[1];
		StartJobsTest.waitUntil(() -> local.adapter != null && local.adapter.getCount() == 2);
		assertEquals("song", local.adapter.getName(0));
		shadowOf(local.listView).performItemClick(1);
		StartJobsTest.waitUntil(() -> shadowOf(local.player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(local.player).getDataSource());
	}

	/** FM page: the device's stations (2053), play and stop one on the device (2104), switch to a device shared with me and confirm. */
	@Test
	public void fmPagePlaysAndStopsStationsAndSwitchesToASharedDevice() throws Exception {
		// bob's Kitchen device gets alice's uid as friendUid, which shares it with her; it has one
		// station, 893.
		int bob = server.addAccount("bob", "secret2", "bob@example.com");
		server.addDevice(bob, "80005678", "Kitchen", "Berlin").friendUid = uid;
		AlarmCommands.of(server).setStations(SN, 985, 1017);
		AlarmCommands.of(server).setStations("80005678", 893);
		MainFragmentActivity main = home();
		((iSpace) main.getApplication()).setCurrentDevice(((iSpace) main.getApplication()).findDeviceByName("Bedroom"));
		main.findViewById(R.id.tab_messagecenter).performClick();
		MainPagerFragment sounds = (MainPagerFragment) main.fragments[2];
		sounds.tabThird.performClick();
		// Switching tabs creates the FM page; idle lets it attach before its fields are read.
		idle(300);
		FmFragment fm = (FmFragment) sounds.pages[2];
		// As on the other pages, position 0 is an extra row, so two stations give count 3.
		StartJobsTest.waitUntil(() -> fm.fmAdapter != null && fm.fmAdapter.getCount() == 3);
		assertEquals("98.5", fm.fmAdapter.getName(0));

		// Tapping a station plays it on the device; tapping the same row again stops it, which the
		// server reports as -1.
		shadowOf(fm.listView).performItemClick(1);
		StartJobsTest.waitUntil(() -> AlarmCommands.of(server).playingStation(SN) == 985);
		shadowOf(fm.listView).performItemClick(1);
		StartJobsTest.waitUntil(() -> AlarmCommands.of(server).playingStation(SN) == -1);

		// Position 0 opens a popup listing devices; Kitchen's position is looked up by name in
		// deviceNames and tapped in the popup's list.
		shadowOf(fm.listView).performItemClick(0);
		ListView devices = fm.popupWindow.getContentView().findViewById(R.id.device_list);
		int kitchen = fm.deviceNames.indexOf("Kitchen");
		shadowOf(devices).performItemClick(kitchen);
		StartJobsTest.waitUntil(() -> fm.fmAdapter.getCount() == 2);
		assertEquals("89.3", fm.fmAdapter.getName(0));
		// Playing on a device shared with the user asks for confirmation first; the station only
		// plays after the positive button.
		shadowOf(fm.listView).performItemClick(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_message_open_others_fm), StartJobsTest.text(confirm, R.id.message));
		confirm.findViewById(R.id.positiveButton).performClick();
		StartJobsTest.waitUntil(() -> AlarmCommands.of(server).playingStation("80005678") == 893);
	}

	/** Logs in and waits for the home page to show the device. */
	static MainFragmentActivity home() throws Exception {
		// Screens.loggedIn signs in as alice; the device arrives from the server later, so the
		// current device is polled before the page settles.
		MainFragmentActivity main = Screens.loggedIn("alice", "secret1");
		StartJobsTest.waitUntil(() -> ((iSpace) main.getApplication()).getCurrentDevice() != null);
		idle(300);
		return main;
	}

	/** The editor of one alarm, opened from its clock on the home page. */
	static AlarmSetActivity editor(int index) throws Exception {
		return editor(home(), index);
	}

	/** The editor of one alarm, opened from its clock on this home page. */
	static AlarmSetActivity editor(MainFragmentActivity main, int index) throws Exception {
		// index picks one of the four clock views in order 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException.
		main.findViewById(new int[] { R.id.alarm_clock0, R.id.alarm_clock1, R.id.alarm_clock2, R.id.alarm_clock3 }[index]).performClick();
		// The editor starts from the intent the clock click queued; idle then lets it load the
		// alarm.
		AlarmSetActivity editor = (AlarmSetActivity) Screens.start(shadowOf(main).getNextStartedActivity());
		idle(200);
		return editor;
	}

	/** Taps the ring name: the picker for the chosen type. */
	static Activity openPicker(AlarmSetActivity editor) throws Exception {
		editor.findViewById(R.id.alarm_set_ring_name).performClick();
		// peek leaves the intent queued, so pick can take it with getNextStartedActivity and pass
		// the result back against the same intent.
		return Screens.start(shadowOf(editor).peekNextStartedActivity());
	}

	/** Taps a row and the start button; the result goes back to the editor. */
	static void pick(AlarmSetActivity editor, Activity picker, int row) {
		// Row tap, start button, then the picker's result handed to the editor, as in the first
		// test.
		shadowOf((ListView) picker.findViewById(R.id.rings_list)).performItemClick(row);
		picker.findViewById(R.id.btn_start).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Reads each row's text by building its view from the adapter; listCount bounds the loop, so
	 * an unloaded list gives an empty result.
	 */
	static List<String> rows(Activity picker) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < listCount(picker); i++) {
			out.add(((TextView) row(picker, i).findViewById(R.id.ring_item_text)).getText().toString());
		}
		return out;
	}

	/**
	 * Builds a new view for position i with no view to reuse, so it works whether or not the row
	 * is on screen.
	 */
	static View row(Activity picker, int i) {
		ListView list = picker.findViewById(R.id.rings_list);
		return list.getAdapter().getView(i, null, list);
	}

	/** A file on the phone's storage (what the user put there earlier). */
	static File storageFile(String name, int size) throws Exception {
		// Paths are relative to external storage; parent folders are made first, then size zero
		// bytes are written, replacing any older file.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** Stands in for the phone's media store: these audio files. */
	static void music(File... files) {
		// The file list is static and set before registration, since the provider reads it on each
		// query.
		MediaStoreStandIn.files = Arrays.asList(files);
		// Registers the provider under the "media" authority, the one MediaStore uris use, so the
		// app's queries reach it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** The phone's media store (another app's provider), standing in: lists the given audio files. */
	public static final class MediaStoreStandIn extends ContentProvider {
		/**
		 * Shared by all instances and replaced by music(); it starts empty.
		 */
		static List<File> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Builds one row per file with only the columns asked for; the uri, selection,
			// arguments and order are not used.
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				Object[] row = new Object[columns.length];
				for (int k = 0; k < columns.length; k++) {
					switch (columns[k]) {
					// _ID counts from 1, so the first file gets 1.
					case MediaStore.Audio.Media._ID: row[k] = i + 1; break;
					case MediaStore.Audio.Media.DATA: row[k] = f.getPath(); break;
					case MediaStore.Audio.Media.DISPLAY_NAME: row[k] = f.getName(); break;
					// TITLE drops the last extension: "song.mp3" gives "song", and a name without
					// a dot stays whole.
					case MediaStore.Audio.Media.TITLE: row[k] = f.getName().replaceFirst("[.][^.]*$", ""); break;
					case MediaStore.Audio.Media.ARTIST: row[k] = "artist"; break;
					// Any other column, such as a duration or size, gets 1000.
					default: row[k] = 1000; break;
					}
				}
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Type, insert, delete and update do nothing and report null or zero.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static int listCount(Activity picker) {
		ListView list = picker.findViewById(R.id.rings_list);
		// A null adapter means the list has not loaded yet and counts as 0, which lets waitUntil
		// poll from the start.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Runs ms / 100 steps, rounded up: idle(300) advances the main looper 300 ms in three steps,
	 * idle(150) in two; each step sleeps 20 ms of real time so background threads can post their
	 * results.
	 */
	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
