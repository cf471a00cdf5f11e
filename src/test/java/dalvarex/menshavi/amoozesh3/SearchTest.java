/*
 * Tests the search screen. find fills the key field, clicks the form's plain Button and idles the
 * main looper. The tests then check the result list, the count line and which fields a row shows
 * in each search mode. They also check the toasts for empty and unmatched input and that a result
 * opens Favget at its verse.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.asset;
import static dalvarex.menshavi.amoozesh3.Screens.playing;
import static dalvarex.menshavi.amoozesh3.Screens.start;
import static dalvarex.menshavi.amoozesh3.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Types the words and presses the find button. */
	private static ListView find(Search search, String words) {
		EditText key = (EditText) search.findViewById(R.id.txtSearchKey);
		key.setText(words);
		ViewGroup form = (ViewGroup) key.getParent();
		for (int i = 0; i < form.getChildCount(); i++) {
			// Matching the exact Button class skips subclasses, such as the radio buttons in the
			// same form.
			if (form.getChildAt(i).getClass() == Button.class) {
				form.getChildAt(i).performClick();
			}
		}
		// Idling lets the work posted to the main thread finish before the results are read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) search.findViewById(R.id.resultListView);
	}

	private static String count(Search search) {
		return ((TextView) search.findViewById(R.id.tart)).getText().toString();
	}

	@Test
	public void searchesTheArabicTextOrTheTranslationByChapter() {
		Search search = start(Search.class);
		ListView results = find(search, "درس");
		// The list has 98 rows while the count line reports 523 matches, so both numbers are
		// asserted separately.
		assertEquals(98, results.getAdapter().getCount());
		assertEquals("تعداد 523 نتیجه یافت شد", count(search));
		View row = results.getChildAt(0);
		assertTrue(((TextView) row.findViewById(R.id.storyman2)).getText().toString().contains("درس"));
		assertEquals(View.GONE, row.findViewById(R.id.tarjome2).getVisibility());

		((RadioButton) search.findViewById(R.id.rbSearchByContent)).setChecked(true);
		results = find(search, "بلند");
		assertEquals(11, results.getAdapter().getCount());
		assertEquals("تعداد 140 نتیجه یافت شد", count(search));
		row = results.getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.storyman2).getVisibility());
		assertEquals("نور بلند", ((TextView) row.findViewById(R.id.ne3)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tarjome2)).getText().toString().contains("بلند"));
	}

	@Test
	public void emptyInputAndNoMatchEachGiveAToast() {
		Search search = start(Search.class);
		find(search, "");
		assertEquals(search.getString(R.string.search_error_enter_text), ShadowToast.getTextOfLatestToast());
		// Empty input leaves the count line blank. A search that finds nothing writes a count of 0
		// and sets no adapter.
		assertEquals("", count(search));

		ListView results = find(search, "zzz");
		assertEquals(search.getString(R.string.search_error_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals("تعداد 0 نتیجه یافت شد", count(search));
		assertNull(results.getAdapter());
	}

	@Test
	public void aResultOpensFavgetAtThatVerse() throws Exception {
		Screens.audio();
		Search search = start(Search.class);
		ListView results = find(search, "درس");
		Map<?, ?> first = (Map<?, ?>) results.getAdapter().getItem(0);
		Intent open = tap(search, R.id.resultListView, 0);
		assertEquals(Favget.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("Chapter"));
		assertEquals(first.get("Verse"), open.getStringExtra("Verse"));

		Favget verse = start(Favget.class, open);
		// The asset name is built as 00100 followed by the verse, so it expects a chapter 1 result
		// with a one-digit verse.
		assertEquals(asset("00100" + first.get("Verse") + ".wav"), playing(verse));
		assertEquals("نور روشن", ((TextView) verse.findViewById(R.id.namesure)).getText().toString());
	}
}
