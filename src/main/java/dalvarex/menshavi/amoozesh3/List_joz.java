/*
 * Shows every juz row from the database in a list and opens List_jozha for a tapped row, passing
 * its Juz value as the "Juz" extra. The rows are read once in onCreate while the database is open.
 * The tapped position is stored in private shared preferences so the list scrolls back to it the
 * next time the screen is created. There is no filtering, so the adapter set in onCreate stays for
 * the screen's whole life.
 */
package dalvarex.menshavi.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_joz extends Activity {
	private static final String NAME = "jozi";
	private static final String POSITION_JUZ = "joz_position";
	private List<HashMap<String, Object>> juz_list;
	private ListView contentListView;
	private database db;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_surejozsafhe);

		this.contentListView = findViewById(R.id.tblOfContentListView);

		this.db = new database(getBaseContext());
		this.db.open();

		this.juz_list = db.getTableOfjoz();
		String[] from = { "Juz" };
		int[] to = { R.id.row_joz_name };

		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), juz_list,
				R.layout.row_joz, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView shomare = view.findViewById(R.id.row_joz_name);
				// Load the TTF font from the assets
				Typeface tfNumber = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				shomare.setTypeface(tfNumber);
				// Alternating backgrounds: even positions use lst1 and odd ones lst2, so rows 0, 2
				// and 4 share one drawable.
				if (position % 2 == 0) {
					view.setBackgroundResource(R.drawable.lst1);
				} else {
					view.setBackgroundResource(R.drawable.lst2);
				}

				return view;
			}
		};

		this.contentListView.setAdapter(adb);
		// After this, the adapter and the click handler read only the in-memory juz_list, so the
		// database is not needed again.
		this.db.close();

		
		// Event Handling when item in the ListView is clicked
		this.contentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> av, View v,
							int position, long id) {
						// Saved before List_jozha starts, so that setSelection in a later onCreate
						// lands on this row.
						List_joz.setJuzPositionPreference(List_joz.this,
								position);
						Intent i = new Intent(getBaseContext(),
								List_jozha.class);
						String my_id = juz_list.get(position).get("Juz")
								.toString();
						i.putExtra("Juz", my_id);
						startActivity(i);

						overridePendingTransition(R.anim.in, R.anim.out);
					}
				});
		this.contentListView
				.setSelection(getJuzPositionPreference(getApplicationContext()));// Restore
																					// listview's
																					// scroll
																					// position
	}

	// Restore listview's scroll position
	public static int getJuzPositionPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(List_joz.NAME,
				MODE_PRIVATE);
		// Yields 0, the top of the list, when nothing has been saved.
		return pref.getInt(List_joz.POSITION_JUZ, 0);
	}

	// Backup listview's scroll position preference
	public static void setJuzPositionPreference(Context context, int location) {
		SharedPreferences pref = context.getSharedPreferences(List_joz.NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(List_joz.POSITION_JUZ, location);
		editor.commit();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The process is ended after the normal back handling, so backing out of this list closes
		// the whole app.
		System.exit(0);

	}

}
