/*
 * Exercises the four unit readers and Favget through one shared table of ways in. Each reader is
 * reached as a user would reach it: a row in its list screen is tapped, and the reader is started
 * with the intent that tap produced. The tests then drive the verse list, the navigation buttons
 * and the audio controls. They read the reader's player field through Screens, whose fake audio
 * gives every asset one second of playback.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.asset;
import static dalvarex.menshavi.amoozesh3.Screens.longPress;
import static dalvarex.menshavi.amoozesh3.Screens.player;
import static dalvarex.menshavi.amoozesh3.Screens.playing;
import static dalvarex.menshavi.amoozesh3.Screens.start;
import static dalvarex.menshavi.amoozesh3.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** The four ways in: list screen, its list, the reader, the extra, the unit count and the verses of unit 1. */
	private static final Object[][] WAYS = {
			{ List_sure.class, R.id.tblOfContentListView, List_sureha.class, "Chapter", 114, 7, "سوره" },
			{ List_joz.class, R.id.tblOfContentListView, List_jozha.class, "Juz", 30, 49, "جز" },
			{ List_safhe.class, R.id.tblOfContentListVi, List_safheha.class, "Page", 604, 3, "صفحه" },
			{ List_hezb.class, R.id.tblhezb, List_hezbha.class, "Hezb", 120, 13, "حزب" } };

	/**
	 * Each test starts with fresh fake media and an empty players list.
	 */
	@Before
	public void audio() {
		Screens.audio();
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Object[] way, int row) {
		Activity list = start((Class<Activity>) way[0]);
		Intent intent = tap(list, (Integer) way[1], row);
		assertEquals(((Class<?>) way[2]).getName(), intent.getComponent().getClassName());
		return start((Class<Activity>) way[2], intent);
	}

	/**
	 * The list screens send their extras as strings, so the numbers are joined onto empty strings
	 * here.
	 */
	private static Activity favget(int chapter, int verse) {
		return start(Favget.class, new Intent().putExtra("Chapter", "" + chapter).putExtra("Verse", "" + verse));
	}

	private static ListView verses(Activity reader) {
		return (ListView) reader.findViewById(R.id.tblstory);
	}

	private static Object unitOf(Activity reader, String key) {
		return ((Map<?, ?>) verses(reader).getAdapter().getItem(0)).get(key);
	}

	private static void click(Activity reader, int id) {
		reader.findViewById(id).performClick();
	}

	@Test
	public void eachListOpensItsReaderWithTheUnitsVersesAndPlaysTheFirst() throws Exception {
		for (Object[] way : WAYS) {
			Activity reader = open(way, 0);
			ListView verses = verses(reader);
			// WAYS column 5 holds the verse count of unit 1: seven for the first surah, 49 for the
			// first juz, and so on. The asset check below expects every first unit to begin with
			// 001001.wav.
			assertEquals(way[5], verses.getAdapter().getCount());
			View first = verses.getChildAt(0);
			assertEquals("1", ((TextView) first.findViewById(R.id.shomare)).getText().toString());
			TextView translation = (TextView) first.findViewById(R.id.tarjome);
			assertEquals(View.VISIBLE, translation.getVisibility());
			assertTrue(translation.getText().toString().contains("آیه 1 سوره نور روشن"));
			assertEquals(asset("001001.wav"), playing(reader));
			assertTrue(player(reader).isPlaying());
		}
	}

	@Test
	public void nextAndPreviousStepToTheNeighbourUnitWithAToastAtEitherEnd() {
		for (Object[] way : WAYS) {
			String key = (String) way[3];
			int last = (Integer) way[4];
			// Opening row last-1 reaches the last unit, for example row 113 for surah 114.
			// Pressing next there shows the toast built from column 6 and leaves the unit as it
			// was, and pressing previous steps back to 113.
			Activity reader = open(way, last - 1);
			click(reader, R.id.nexno);
			assertEquals(way[6] + " آخر", ShadowToast.getTextOfLatestToast());
			assertEquals("" + last, unitOf(reader, key));
			click(reader, R.id.preno);
			assertEquals("" + (last - 1), unitOf(reader, key));

			// From the first unit, previous shows the first-unit toast and next moves on to unit
			// 2.
			reader = open(way, 0);
			click(reader, R.id.preno);
			assertEquals(way[6] + " اول", ShadowToast.getTextOfLatestToast());
			click(reader, R.id.nexno);
			assertEquals("2", unitOf(reader, key));
		}
		Activity fav = favget(114, 1);
		click(fav, R.id.nexno);
		assertEquals("سوره آخر", ShadowToast.getTextOfLatestToast());
		click(fav, R.id.preno);
		assertEquals("113", unitOf(fav, "Chapter"));
	}

	@Test
	public void tappedVersePlaysItsAudioAndTheNextFollowsOnCompletion() throws Exception {
		// The extra pass, where i equals WAYS.length, runs the same checks on Favget at chapter 1,
		// verse 1.
		for (int i = 0; i <= WAYS.length; i++) {
			Activity reader = i < WAYS.length ? open(WAYS[i], 0) : favget(1, 1);
			shadowOf(verses(reader)).performItemClick(1);
			assertEquals(asset("001002.wav"), playing(reader));
			assertTrue(player(reader).isPlaying());
			// Each fake asset lasts 1000 ms, so idling for 1100 ms passes the end of verse 2, and
			// the reader has moved on to verse 3.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals(asset("001003.wav"), playing(reader));
			assertTrue(player(reader).isPlaying());
			// image44 pauses the current player and image33 resumes it.
			click(reader, R.id.image44);
			assertFalse(player(reader).isPlaying());
			click(reader, R.id.image33);
			assertTrue(player(reader).isPlaying());
		}
	}

	@Test
	public void verseWithoutAudioOffersTheUpgrade() {
		// Row 1 of the surah list opens chapter 2. Tapping its first verse brings up the upgrade
		// dialog instead of playback.
		Activity reader = open(WAYS[0], 1);
		shadowOf(verses(reader)).performItemClick(0);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		upgrade.findViewById(R.id.savee).performClick();
		Intent shop = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(Main.linkert, shop.getDataString());
		upgrade.findViewById(R.id.enss).performClick();
		assertFalse(upgrade.isShowing());

		click(reader, R.id.image33);
		// Pressing play afterwards shows a new upgrade dialog, not the one that was dismissed.
		assertTrue(ShadowDialog.getLatestDialog() != upgrade && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void longPressTogglesTheBookmark() {
		Activity reader = open(WAYS[1], 0);
		ListView verses = verses(reader);
		// The row view is taken before the presses, so its background can be checked after each
		// toggle.
		View row = verses.getChildAt(2);
		TextView text = (TextView) row.findViewById(R.id.storyman);
		longPress(verses, 2);
		assertEquals("به لیست نشانه گذاری اضافه شد", ShadowToast.getTextOfLatestToast());
		assertEquals(0xffe3fede, ((ColorDrawable) text.getBackground()).getColor());
		database db = new database(reader);
		db.open();
		// The stored bookmark flag is read by id 3, which here matches position 2 of the first
		// juz.
		assertEquals(1, db.getVerseFavoriteState(3));
		longPress(verses, 2);
		assertEquals(0, db.getVerseFavoriteState(3));
		assertEquals(0xffe7f8ff, ((ColorDrawable) text.getBackground()).getColor());
	}

	@Test
	public void goToVerseNumberPlaysThatVerse() throws Exception {
		for (int i = 0; i < 2; i++) {
			Activity reader = i == 0 ? open(WAYS[0], 0) : favget(1, 3);
			assertEquals(asset(i == 0 ? "001001.wav" : "001003.wav"), playing(reader));
			EditText number = (EditText) reader.findViewById(R.id.suresearch);
			View go = reader.findViewById(R.id.goe);
			// The go button stays hidden until the number field is tapped and is hidden again once
			// it has been used.
			assertEquals(View.GONE, go.getVisibility());
			number.performClick();
			assertEquals(View.VISIBLE, go.getVisibility());
			number.setText("5");
			go.performClick();
			assertEquals(asset("001005.wav"), playing(reader));
			assertTrue(player(reader).isPlaying());
			assertEquals(View.GONE, go.getVisibility());
			// After 150 ms the list has scrolled so that verse 5, at position 4, is the first one
			// visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			assertEquals(4, verses(reader).getFirstVisiblePosition());

			// A number too long for an int keeps the current verse.
			number.performClick();
			// Eleven digits exceed Integer.MAX_VALUE (2147483647), so the number cannot be used
			// and verse 5 keeps playing.
			number.setText("99999999999");
			go.performClick();
			assertEquals(asset("001005.wav"), playing(reader));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachReplacedPlayerIsReleasedAndDestroyReleasesTheLast() {
		for (int i = 0; i <= WAYS.length; i++) {
			Intent intent = i < WAYS.length ? tap(start((Class<Activity>) WAYS[i][0]), (Integer) WAYS[i][1], 0)
					: new Intent().putExtra("Chapter", "1").putExtra("Verse", "1");
			// The list is cleared before the reader is built, so only the reader's own players are
			// counted. Start, auto-advance, the tapped verse, the next auto-advance and the next
			// unit bring that count to five.
			Screens.players.clear();
			ActivityController<Activity> reader = Robolectric
					.buildActivity((Class<Activity>) (i < WAYS.length ? WAYS[i][2] : Favget.class), intent).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			shadowOf(verses(reader.get())).performItemClick(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			click(reader.get(), R.id.nexno);
			assertEquals(5, Screens.players.size());
			// After destroy, every recorded player must be in the END state, and the seek handler
			// must hold no pending run callback.
			reader.destroy();
			for (MediaPlayer player : Screens.players) {
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
			}
			Handler seek = ReflectionHelpers.getField(reader.get(), "seekHandler");
			assertFalse(seek.hasCallbacks(ReflectionHelpers.getField(reader.get(), "run")));
		}
	}

	@Test
	public void repeatAndFullScreenToggle() {
		for (int way : new int[] { 0, 2 }) {
			Activity reader = open(WAYS[way], 0);
			// rep toggles looping on the current player. sizefull hides the header and the
			// navigation buttons while the verse list stays visible.
			click(reader, R.id.rep);
			assertTrue(player(reader).isLooping());
			assertEquals("تکرار روشن شد", ShadowToast.getTextOfLatestToast());
			click(reader, R.id.rep);
			assertFalse(player(reader).isLooping());

			click(reader, R.id.sizefull);
			for (int id : new int[] { R.id.awer, R.id.nexno, R.id.preno }) {
				assertEquals(View.GONE, reader.findViewById(id).getVisibility());
			}
			assertEquals(View.VISIBLE, verses(reader).getVisibility());
			click(reader, R.id.sizefull);
			for (int id : new int[] { R.id.awer, R.id.nexno, R.id.preno }) {
				assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
			}
		}
	}

	@Test
	public void volumeAndPositionBarsFollowThePlayer() {
		Activity reader = open(WAYS[0], 0);
		SeekBar position = (SeekBar) reader.findViewById(R.id.seekBar11);
		// After 500 ms of a 1000 ms asset, the position bar, whose max is 1000, sits near 500. The
		// range of 400 to 600 leaves room for timing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1000, position.getMax());
		assertTrue(position.getProgress() >= 400 && position.getProgress() <= 600);

		SeekBar volume = (SeekBar) reader.findViewById(R.id.seekBar22);
		AudioManager audio = (AudioManager) reader.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar spans the range of the music stream and writes its progress straight to
		// that stream.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
