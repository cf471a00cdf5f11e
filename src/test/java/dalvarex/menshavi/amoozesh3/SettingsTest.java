/*
 * Tests the settings screen against the shared preferences file named setting. One test changes
 * size, spacing, font, four colours and the translation switch, then pauses the screen to save
 * them. It then opens a surah reader and checks that its first verse row uses the saved values.
 * The other test seeds stored values and checks that they load, then presses reset and checks the
 * defaults on screen and, after a pause, in storage.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.start;
import static dalvarex.menshavi.amoozesh3.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the colour picker behind the given label, touches the top right of its square and
	 * presses OK; returns the colour that this picks from the one shown.
	 */
	private static int pickBrightest(setting screen, int label, int shown) {
		// The picker appears through the looper, so the looper is idled before the latest
		// AlertDialog is fetched.
		screen.findViewById(label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// Touching x equal to the square's width at y 0 selects full saturation and full
		// brightness, while the hue stays that of the shown colour.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		float[] hsv = new float[3];
		// The expected colour keeps the shown hue, with saturation and value set to 1. Black has
		// hue 0, so picking from black gives pure red.
		Color.colorToHSV(shown, hsv);
		return Color.HSVToColor(new float[] { hsv[0], 1, 1 });
	}

	@Test
	public void changedSettingsAreSavedOnPauseAndShownByAReader() {
		ActivityController<setting> controller = Robolectric.buildActivity(setting.class).setup();
		setting screen = controller.get();
		TextView preview = (TextView) screen.findViewById(R.id.setting_testtext);
		((SeekBar) screen.findViewById(R.id.setting_sb_size)).setProgress(30);
		assertEquals(30f, preview.getTextSize(), 0.01f);
		((SeekBar) screen.findViewById(R.id.setting_sb_space)).setProgress(5);
		assertEquals(5f, preview.getLineSpacingExtra(), 0.01f);
		((Spinner) screen.findViewById(R.id.sett_font)).setSelection(3);
		// The spinner's selection listener runs through the looper, so idling applies font
		// position 3, which is saved as nazanin.
		shadowOf(Looper.getMainLooper()).idle();

		int background = pickBrightest(screen, R.id.setting4, Color.rgb(231, 248, 255));
		assertEquals(background, ((ColorDrawable) preview.getBackground()).getColor());
		int text = pickBrightest(screen, R.id.setting5, Color.BLACK);
		assertEquals(text, preview.getCurrentTextColor());
		int translationBackground = pickBrightest(screen, R.id.pastarjome, Color.rgb(243, 236, 215));
		int translationText = pickBrightest(screen, R.id.rangtarjome, Color.BLACK);

		CheckBox translation = (CheckBox) screen.findViewById(R.id.settings_show_translation);
		// Clicking the box unchecks it and clicking its label checks it again.
		// isTranslationAllowed follows each change at once.
		translation.performClick();
		assertFalse(setting.isTranslationAllowed(screen));
		screen.findViewById(R.id.translation_text_view).performClick();
		assertTrue(translation.isChecked());
		assertTrue(setting.isTranslationAllowed(screen));
		// After setting7 is clicked, the reader's window has the keep-screen-on flag clear, as
		// checked below.
		screen.findViewById(R.id.setting7).performClick();
		// The values are written on pause, so the preference checks come after it.
		controller.pause();

		assertEquals("nazanin", saved().getString("font?", ""));
		assertEquals(background, saved().getInt("color", 0));
		assertEquals(translationBackground, saved().getInt("colortarjome", 0));
		assertFalse(saved().getBoolean("rushan?", true));
		Activity reader = start(List_sureha.class, tap(start(List_sure.class), R.id.tblOfContentListView, 0));
		View row = ((ListView) reader.findViewById(R.id.tblstory)).getChildAt(0);
		TextView verse = (TextView) row.findViewById(R.id.storyman);
		assertEquals(30f, verse.getTextSize(), 0.01f);
		assertEquals(5f, verse.getLineSpacingExtra(), 0.01f);
		assertEquals(text, verse.getCurrentTextColor());
		assertEquals(background, ((ColorDrawable) verse.getBackground()).getColor());
		// Translation was switched back on above, so this row shows it in the two picked colours.
		TextView meaning = (TextView) row.findViewById(R.id.tarjome);
		assertEquals(translationText, meaning.getCurrentTextColor());
		assertEquals(translationBackground, ((ColorDrawable) meaning.getBackground()).getColor());
		assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clicking the label again turns translation off. A reader opened after that hides the
		// translation view, even though the settings screen has not been paused.
		screen.findViewById(R.id.translation_text_view).performClick();
		Activity plain = start(List_sureha.class, tap(start(List_sure.class), R.id.tblOfContentListView, 0));
		row = ((ListView) plain.findViewById(R.id.tblstory)).getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.tarjome).getVisibility());
	}

	@Test
	public void resetRestoresTheDefaults() {
		// commit writes synchronously, so the values are in place before the screen loads them.
		saved().edit().putInt("size", 35).putInt("space", 9).putString("font?", "myquran")
				.putInt("colorha", Color.RED).commit();
		setting.setTranslationAllowed(RuntimeEnvironment.getApplication(), false);
		ActivityController<setting> controller = Robolectric.buildActivity(setting.class).setup();
		setting screen = controller.get();
		SeekBar size = (SeekBar) screen.findViewById(R.id.setting_sb_size);
		assertEquals(35, size.getProgress());
		// Font position 1 corresponds to the stored myquran.
		assertEquals(1, ((Spinner) screen.findViewById(R.id.sett_font)).getSelectedItemPosition());

		// Reset brings back size 20, spacing 1, font 0 (saved as OsmanTaha), black text colour and
		// translation on.
		screen.findViewById(R.id.pishfarz).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, size.getProgress());
		assertEquals(1, ((SeekBar) screen.findViewById(R.id.setting_sb_space)).getProgress());
		assertEquals(0, ((Spinner) screen.findViewById(R.id.sett_font)).getSelectedItemPosition());
		assertTrue(((CheckBox) screen.findViewById(R.id.settings_show_translation)).isChecked());
		assertTrue(setting.isTranslationAllowed(screen));
		controller.pause();
		assertEquals(20, saved().getInt("size", 0));
		assertEquals("OsmanTaha", saved().getString("font?", ""));
		assertEquals(Color.BLACK, saved().getInt("colorha", 0));
	}
}
