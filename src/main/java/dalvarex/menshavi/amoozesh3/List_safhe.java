/*
 * Lists every page row from the database, filters it as the user types, and opens List_safheha for
 * a tapped row with its Page value in the "Page" extra. onCreate reads the full list once. Each
 * text change then either builds a LIKE query that showResultOfSearch runs, or puts the first
 * adapter back. The position of the last row tapped in the unfiltered list is kept in private
 * shared preferences and restored with setSelection on creation.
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

public class List_safhe extends Activity {
	private static final String NAME = "safhee";
	private static final String POSITION_PAGE = "safhe_position";
	private List<HashMap<String, Object>> page_list;
	/**
	 * Whatever list the search-mode click listener indexes into; it is kept equal to the list on
	 * screen so positions line up.
	 */
	private List<HashMap<String, Object>> resultPages;
	private ListView contentListView;
	private database db;
	EditText etSearchKey;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_safhe);

		this.contentListView = findViewById(R.id.tblOfContentListVi);

		etSearchKey = findViewById(R.id.txtSearch);

		this.db = new database(getBaseContext());
		// The database is opened only long enough to read the rows, then closed once the adapter
		// holds them.
		this.db.open();

		this.page_list = db.getTableOfsafhe();
		String[] from = { "Page" };
		int[] to = { R.id.row_safhe_name };

		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), page_list,
				R.layout.row_safhe, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView shomare = view.findViewById(R.id.row_safhe_name);
				// Load the TTF font from the assets
				Typeface tfNumber = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				shomare.setTypeface(tfNumber);
				// Row shading alternates: position 0 uses lst1, 1 uses lst2, 2 uses lst1, and so
				// on.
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
				String search_by = "Page";
				// Nothing is queried for an empty box; erasing the text shows every page again.
				if (etSearchKey.getText().length() >= 1) {
					// Worked example: "5 12" splits into ["5","12"] and becomes Page LIKE '5' OR
					// Page LIKE '%12%'. The first word must match the whole value, while each
					// later word may appear anywhere. Doubling single quotes keeps them inside the
					// quoted SQL literal.
					String[] keys = etSearchKey.getText().toString().trim()
							.split("\\s+");//مقایسه بخش های یک متن
					// Input made only of spaces trims to "", which leaves one empty key and the
					// query Page LIKE ''.
					String query = search_by + " LIKE '" + keys[0].replace("'", "''") + "'";
					StringBuilder sb = new StringBuilder();
					for (int i = 1; i < keys.length; i++) {
						sb.append(" OR " + search_by + " LIKE '%" + keys[i].replace("'", "''")
								+ "%'");
					}
					query += sb.toString();
					List_safhe.this.showResultOfSearch(query);
				} else {
					// The full list comes back, and taps on it read the same rows.
					resultPages = page_list;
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

						// Stored before navigating, so returning later scrolls here; taps through
						// the search listener do not store a position.
						List_safhe.setPagePositionPreference(
								List_safhe.this, position);
						Intent i = new Intent(getBaseContext(),
								List_safheha.class);
						String my_id = page_list.get(position).get("Page")
								.toString();
						i.putExtra("Page", my_id);
						startActivity(i);

						overridePendingTransition(R.anim.in, R.anim.out);
					}
				});
		this.contentListView
				.setSelection(getPagePositionPreference(getApplicationContext()));// Restore
																					// listview's
																					// scroll
																					// position
	}

	public void showResultOfSearch(String query) {
		// Database Operation
		this.db.open();
		List<HashMap<String, Object>> found = this.db.getTableOfResultsOfSearchsafhe(query);
		this.db.close();
		// If nothing matches, the adapter and listener are left as they were, and the previous
		// results stay visible.
		if (found.size() >= 1) {
			this.resultPages = found;
			// Parsing data into the layout
			String[] from = { "Page" };
			int[] to = { R.id.row_safhe_name };

			SimpleAdapter adb = new SimpleAdapter(getBaseContext(),
					resultPages, R.layout.row_safhe, from, to) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					TextView shomare = view.findViewById(R.id.row_safhe_name);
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

			// From here on, this listener replaces the one from onCreate, including after the box
			// is emptied. It reads resultPages and plays no transition.
			contentListView.setAdapter(adb);
			// Event Handling when item in the ListView is clicked
			contentListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> av, View v,
								int position, long id) {

							Intent i = new Intent(getBaseContext(),
									List_safheha.class);
							String my_id = resultPages.get(position)
									.get("Page").toString();
							i.putExtra("Page", my_id);
							startActivity(i);

						}
					});
		}
	}

	// Restore listview's scroll position
	public static int getPagePositionPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				List_safhe.NAME, MODE_PRIVATE);
		// 0 when no position has been saved, so the list starts at the top.
		return pref.getInt(List_safhe.POSITION_PAGE, 0);
	}

	// Backup listview's scroll position preference
	public static void setPagePositionPreference(Context context, int location) {
		SharedPreferences pref = context.getSharedPreferences(
				List_safhe.NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(List_safhe.POSITION_PAGE, location);
		// commit writes synchronously, so the value is stored before the next screen starts.
		editor.commit();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the process after the default back handling, so leaving this screen closes the app.
		System.exit(0);

	}
}
