/*
 * Tests the four index screens for surahs, juz, pages and hezbs. For each one it checks the row
 * count and that tapping a row starts the matching reader with the unit number as a string extra.
 * For the filterable lists it checks that typed text narrows the rows and that input matching
 * nothing leaves the previous results. The surah list is also checked to reopen scrolled to the
 * row last tapped.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.start;
import static dalvarex.menshavi.amoozesh3.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Reads a row field as a String, so the assertions compare text rather than CharSequence
	 * objects.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView list(android.app.Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	@Test
	public void surahListShowsChaptersOpensOneAndComesBackAtIt() {
		List_sure surahs = start(List_sure.class);
		ListView rows = list(surahs, R.id.tblOfContentListView);
		assertEquals(114, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("1", text(first, R.id.row_season_tedad));
		assertEquals("نور روشن", text(first, R.id.row_season_name));
		assertEquals("7", text(first, R.id.ayeshomar));

		// Positions start at zero, so row 40 sends chapter 41.
		Intent open = tap(surahs, R.id.tblOfContentListView, 40);
		assertEquals(List_sureha.class.getName(), open.getComponent().getClassName());
		assertEquals("41", open.getStringExtra("Chapter"));
		assertEquals("دریا زیبا", open.getStringExtra("surex"));

		List_sure again = start(List_sure.class);
		// A new List_sure instance opens scrolled to position 40, so the last opened chapter is
		// remembered beyond the activity.
		assertEquals(40, list(again, R.id.tblOfContentListView).getFirstVisiblePosition());
	}

	@Test
	public void surahNameFilterListsMatchesAndOpensThem() {
		List_sure surahs = start(List_sure.class);
		((EditText) surahs.findViewById(R.id.suresearch)).setText("باران");
		ListView rows = list(surahs, R.id.tblOfContentListView);
		// Eleven surah names start with the typed word, and each row's map is checked through its
		// surex value.
		assertEquals(11, rows.getAdapter().getCount());
		for (int i = 0; i < 11; i++) {
			assertTrue(((Map<?, ?>) rows.getAdapter().getItem(i)).get("surex").toString().startsWith("باران"));
		}
		// Position 1 of the filtered list opens chapter 13, so the extra comes from the filtered
		// row's data, not from the tapped position.
		Intent open = tap(surahs, R.id.tblOfContentListView, 1);
		assertEquals("13", open.getStringExtra("Chapter"));
		assertEquals("باران سبز", open.getStringExtra("surex"));

		// A word that matches nothing leaves the last results in place.
		((EditText) surahs.findViewById(R.id.suresearch)).setText("zzz");
		assertEquals(11, rows.getAdapter().getCount());
		assertEquals("13", tap(surahs, R.id.tblOfContentListView, 1).getStringExtra("Chapter"));
	}

	@Test
	public void juzListOpensTheTappedJuz() {
		List_joz parts = start(List_joz.class);
		assertEquals(30, list(parts, R.id.tblOfContentListView).getAdapter().getCount());
		Intent open = tap(parts, R.id.tblOfContentListView, 4);
		assertEquals(List_jozha.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("Juz"));
	}

	@Test
	public void pageListSearchesByNumberAndOpensThePage() {
		List_safhe pages = start(List_safhe.class);
		assertEquals(604, list(pages, R.id.tblOfContentListVi).getAdapter().getCount());
		assertEquals("10", tap(pages, R.id.tblOfContentListVi, 9).getStringExtra("Page"));

		((EditText) pages.findViewById(R.id.txtSearch)).setText("12");
		assertEquals(1, list(pages, R.id.tblOfContentListVi).getAdapter().getCount());
		Intent open = tap(pages, R.id.tblOfContentListVi, 0);
		assertEquals(List_safheha.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("Page"));
		// A number that matches no page leaves the shown result tappable.
		((EditText) pages.findViewById(R.id.txtSearch)).setText("9999");
		assertEquals("12", tap(pages, R.id.tblOfContentListVi, 0).getStringExtra("Page"));
	}

	@Test
	public void hezbListSearchesByNumberAndOpensTheHezb() {
		List_hezb hezbs = start(List_hezb.class);
		assertEquals(120, list(hezbs, R.id.tblhezb).getAdapter().getCount());
		assertEquals("3", tap(hezbs, R.id.tblhezb, 2).getStringExtra("Hezb"));

		((EditText) hezbs.findViewById(R.id.txthezb)).setText("7 110");
		assertEquals(2, list(hezbs, R.id.tblhezb).getAdapter().getCount());
		Intent open = tap(hezbs, R.id.tblhezb, 1);
		assertEquals(List_hezbha.class.getName(), open.getComponent().getClassName());
		assertEquals("110", open.getStringExtra("Hezb"));
		((EditText) hezbs.findViewById(R.id.txthezb)).setText("999");
		assertEquals("110", tap(hezbs, R.id.tblhezb, 1).getStringExtra("Hezb"));
	}
}
