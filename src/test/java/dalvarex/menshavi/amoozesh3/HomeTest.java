/*
 * Covers the home screen and the small screens it leads to. Each of the ten tiles starts its
 * expected screen, except tile 4, which sends a view intent for Main.linkert. The intro dialog
 * appears only on the first launch, and About shows some text. Contact builds a mailto intent from
 * its subject and body fields and finishes when exit is pressed.
 */
package dalvarex.menshavi.amoozesh3;

import static dalvarex.menshavi.amoozesh3.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void eachTileOpensItsScreen() {
		Main main = start(Main.class);
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Index i is the tile position, and null marks the tile that opens a link instead of an
		// activity.
		Class<?>[] screens = { List_sure.class, List_joz.class, List_safhe.class, List_hezb.class,
				null, setting.class, About.class, Search.class, list_fav.class, Conatact.class };
		assertEquals(10, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent from its own tap.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			if (screens[i] == null) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(Main.linkert, started.getDataString());
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
	}

	@Test
	public void introDialogShowsOnFirstLaunchOnly() {
		start(Main.class);
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		intro.findViewById(R.id.firstb).performClick();
		assertFalse(intro.isShowing());

		// Clearing the recorded dialogs lets the null check prove that the second launch showed
		// none, so the shown-once state outlives the first Main instance.
		ShadowDialog.reset();
		start(Main.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutShowsItsText() {
		Activity about = start(About.class);
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		// Inside the content frame, About's layout root is a ScrollView, and its first child is
		// the text view.
		ScrollView page = (ScrollView) content.getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().length() > 0);
	}

	@Test
	public void contactSendsMailAndExits() {
		Conatact contact = start(Conatact.class);
		((EditText) contact.findViewById(R.id.txt_subjectt)).setText("موضوع");
		((EditText) contact.findViewById(R.id.txt_matnn)).setText("متن پیام");
		contact.findViewById(R.id.btn_emaill).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("موضوع", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("متن پیام", mail.getStringExtra(Intent.EXTRA_TEXT));

		contact.findViewById(R.id.btn_exitt).performClick();
		assertTrue(contact.isFinishing());
	}
}
