/*
 * Lists every hezb row read from the database, lets the user filter it by typing, and opens
 * List_hezbha for a tapped row with that row's Hezb value in the "Hezb" extra. onCreate loads the
 * full list once. After that, each text change either builds a LIKE query and swaps in a result
 * adapter through showResultOfSearch, or restores the original adapter. The last tapped row's
 * position is kept in private shared preferences and used to scroll back to it when the screen is
 * created again.
 */
package dalvarex.menshavi.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_hezb extends Activity {
	private static final String NAME = "hezb";
	private static final String POSITION_HEZB = "hezb_position";
	private List<HashMap<String, Object>> hezb_list;
	/**
	 * Rows the search-mode click listener reads. It must be the same list the current adapter
	 * shows, or a tap would open a different row than the one displayed.
	 */
	private List<HashMap<String, Object>> resultHezbs;
	private ListView contentListView;
	private database db;
	EditText etSearchKey;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_hezb);

		this.contentListView = findViewById(R.id.tblhezb);
		etSearchKey = findViewById(R.id.txthezb);
		this.db = new database(getBaseContext());
		this.db.open();

		this.hezb_list = db.getTableOfhezb();
		String[] from = { "Hezb" };
		int[] to = { R.id.row_hezb_name };

		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), hezb_list,
				R.layout.row_hezb, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView shomare = view.findViewById(R.id.row_hezb_name);
				// Load the TTF font from the assets
				Typeface tfNumber = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				shomare.setTypeface(tfNumber);
				// Rows alternate backgrounds by position: 0 gets lst1, 1 gets lst2, 2 gets lst1
				// again.
				if (position % 2 == 0) {
					view.setBackgroundResource(R.drawable.lst1);
				} else {
					view.setBackgroundResource(R.drawable.lst2);
				}

				return view;
			}
		};

		this.contentListView.setAdapter(adb);
		this.db.close();

		etSearchKey.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String search_by = "Hezb";
				// An empty box runs no query; clearing the search restores the full list.
				if (etSearchKey.getText().length() >= 1) {
					// Worked example: typing "  12 3" trims to "12 3" and splits into ["12","3"].
					// That yields Hezb LIKE '12' OR Hezb LIKE '%3%'. The first word must equal the
					// whole value, while later words may match anywhere. Single quotes are doubled
					// so they stay inside the SQL string literal.
					String[] keys = etSearchKey.getText().toString().trim()
							.split("\\s+");//مقایسه بخش های یک متن
					// A box holding only spaces trims to "", so keys holds one empty word and the
					// query becomes Hezb LIKE ''.
					String query = search_by + " LIKE '" + keys[0].replace("'", "''") + "'";
					StringBuilder sb = new StringBuilder();
					for (int i = 1; i < keys.length; i++) {
						sb.append(" OR " + search_by + " LIKE '%" + keys[i].replace("'", "''")
								+ "%'");
					}
					query += sb.toString();
					List_hezb.this.showResultOfSearch(query);
				} else {
					// The full list comes back, and taps on it read the same rows.
					resultHezbs = hezb_list;
					contentListView.setAdapter(adb);
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});

		// Event Handling when item in the ListView is clicked
		this.contentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> av, View v,
							int position, long id) {

						// The position is stored before leaving, so a later onCreate scrolls back
						// to this row. Only taps on this first listener store it; the listener set
						// by showResultOfSearch does not.
						List_hezb.setHezbPositionPreference(List_hezb.this,
								position);
						Intent i = new Intent(getBaseContext(),
								List_hezbha.class);
						String my_id = hezb_list.get(position).get("Hezb")
								.toString();
						i.putExtra("Hezb", my_id);
						startActivity(i);

						overridePendingTransition(R.anim.in, R.anim.out);
					}
				});
		this.contentListView
				.setSelection(getHezbPositionPreference(getApplicationContext()));// Restore
																					// listview's
																					// scroll
																					// position
	}

	// Restore listview's scroll position
	public static int getHezbPositionPreference(Context context) {
		// Returns 0, the first row, when no position has been stored yet.
		SharedPreferences pref = context.getSharedPreferences(List_hezb.NAME,
				MODE_PRIVATE);
		return pref.getInt(List_hezb.POSITION_HEZB, 0);
	}

	// Backup listview's scroll position preference
	public static void setHezbPositionPreference(Context context, int location) {
		SharedPreferences pref = context.getSharedPreferences(List_hezb.NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(List_hezb.POSITION_HEZB, location);
		editor.commit();
	}

	public void showResultOfSearch(String query) {
		// Database Operation
		this.db.open();
		List<HashMap<String, Object>> found = this.db.getTableOfResultsOfSearchhezb(query);
		this.db.close();
		// With no matches, nothing is replaced, so the list keeps showing what it showed before
		// this keystroke.
		if (found.size() >= 1) {
			this.resultHezbs = found;
			// Parsing data into the layout
			String[] from = { "Hezb" };
			int[] to = { R.id.row_hezb_name };

			SimpleAdapter adb = new SimpleAdapter(getBaseContext(),
					resultHezbs, R.layout.row_hezb, from, to) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					TextView shomare = view.findViewById(R.id.row_hezb_name);
					// Load the TTF font from the assets
					Typeface tfNumber = Typeface.createFromAsset(getAssets(),
							"nazanin.ttf");
					shomare.setTypeface(tfNumber);
					if (position % 2 == 0) {
						view.setBackgroundResource(R.drawable.lst1);
					} else {
						view.setBackgroundResource(R.drawable.lst2);
					}

					return view;
				}
			};

			// This listener replaces the one from onCreate and stays in place even after the box
			// is cleared. It reads resultHezbs, and it neither saves a scroll position nor plays
			// the transition animation.
			contentListView.setAdapter(adb);
			// Event Handling when item in the ListView is clicked
			contentListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> av, View v,
								int position, long id) {

							Intent i = new Intent(getBaseContext(),
									List_hezbha.class);
							String my_id = resultHezbs.get(position)
									.get("Hezb").toString();
							i.putExtra("Hezb", my_id);
							startActivity(i);

						}
					});
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Once normal back handling has run, the whole process is ended, so leaving this screen
		// closes the app.
		System.exit(0);
		finish();

	}
}
