/*
 * Checks bookmarks from start to finish. Verses long-pressed in a surah reader appear as rows in
 * list_fav. A tapped row opens Favget with that row's chapter and verse and plays that verse's
 * audio. A long press on a row removes it. The bookmarks outlive each screen, so list_fav is
 * started again to count its rows after the removal.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.asset;
import static dalvarex.menshavi.amoozesh3.Screens.longPress;
import static dalvarex.menshavi.amoozesh3.Screens.playing;
import static dalvarex.menshavi.amoozesh3.Screens.start;
import static dalvarex.menshavi.amoozesh3.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void versesBookmarkedInAReaderAreListedOpenedAndRemoved() throws Exception {
		Screens.audio();
		Activity reader = start(List_sureha.class, tap(start(List_sure.class), R.id.tblOfContentListView, 0));
		ListView verses = (ListView) reader.findViewById(R.id.tblstory);
		// Verse 2 is pressed before verse 1, yet row 1 below is verse 2, so the list does not
		// follow press order.
		longPress(verses, 1);
		longPress(verses, 0);

		list_fav bookmarks = start(list_fav.class);
		ListView rows = (ListView) bookmarks.findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getChildAt(1);
		assertEquals("2", ((TextView) row.findViewById(R.id.ne1)).getText().toString());
		assertEquals("نور روشن", ((TextView) row.findViewById(R.id.ne3)).getText().toString());

		Intent open = tap(bookmarks, R.id.tblOfFavoriteBookListView, 1);
		assertEquals(Favget.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("Chapter"));
		assertEquals("2", open.getStringExtra("Verse"));
		assertEquals(asset("001002.wav"), playing(start(Favget.class, open)));

		longPress(rows, 0);
		assertEquals("از لیست علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
		// The reopened list reads the stored bookmarks again, and one of the two is left.
		rows = (ListView) start(list_fav.class).findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals(1, rows.getAdapter().getCount());
	}
}
