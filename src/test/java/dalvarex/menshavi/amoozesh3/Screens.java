package dalvarex.menshavi.amoozesh3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: start screens, tap list rows, and follow the audio that the app plays. */
final class Screens {
	private Screens() {
	}

	/** Every player made since the last call of audio(). */
	static final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * Lets each shipped asset "play" for one second, and tells assets apart by their place in the
	 * package. A player that never gets a source has no media info in Robolectric, where its
	 * getDuration() would throw instead of reporting an error, so each new player starts with one.
	 */
	static void audio() {
		// Each asset is named by its offset in the package, so asset(name) compares equal to what
		// a reader played.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		// Every source reports 1000 ms of audio and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The list is cleared before the listener is set, so players from earlier tests do not
		// count.
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			shadow.doSetDataSource(DataSource.toDataSource("none"));
		});
	}

	/** The reader's current player. */
	static MediaPlayer player(Activity reader) {
		// The reader must keep its current player in a field named player.
		return ReflectionHelpers.getField(reader, "player");
	}

	static DataSource playing(Activity reader) {
		return shadowOf(player(reader)).getDataSource();
	}

	static DataSource asset(String name) throws IOException {
		AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name);
		// Uses the same offset as the transform in audio(), so the result equals the player's data
		// source.
		return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Taps row position of the list and returns the screen that the tap asked for. */
	static Intent tap(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// getNextStartedActivity consumes the Intent; a second call returns the next one or null.
		shadowOf(list).performItemClick(position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Long-presses the shown row position of the list. */
	static void longPress(ListView list, int position) {
		// The listener is called directly, so only rows already laid out as children can be
		// pressed. The id passed is the position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}
}
