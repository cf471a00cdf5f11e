/*
 * Lists every chapter from the database with its number, name and verse count, filters by name as
 * the user types, and opens List_sureha for a tapped row. The chapter number goes in the "Chapter"
 * extra and the name in the "surex" extra. onCreate loads the full list once. Each text change
 * either runs a LIKE query on surex through showResultOfSearch, or restores the first adapter. The
 * last row tapped in the unfiltered list is saved in private shared preferences, and the list
 * scrolls back to it on creation.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_sure extends Activity {
	private static final String NAME = "surehi";
	private static final String POSITION_SURAH = "surah_position";
	private List<HashMap<String, Object>> chapter_list;
	/**
	 * List the search-mode click listener indexes into; it must match the rows on screen so a tap
	 * opens the chapter shown.
	 */
	private List<HashMap<String, Object>> resultChapters;
	private ListView contentListView;
	private database db;
	EditText etSearchKey;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_sure);

		this.contentListView = findViewById(R.id.tblOfContentListView);

		etSearchKey = findViewById(R.id.suresearch);

		this.db = new database(getBaseContext());
		this.db.open();

		this.chapter_list = db.getTableOfContent();
		String[] from = { "Chapter", "surex", "Verse" };
		// Each key in from fills the view at the same index in to: Chapter goes to
		// row_season_tedad, surex to row_season_name, and Verse to ayeshomar.
		int[] to = { R.id.row_season_tedad, R.id.row_season_name, R.id.ayeshomar };

		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), chapter_list,
				R.layout.row_sure, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView shomare = view.findViewById(R.id.row_season_tedad);
				TextView ayeshomar = view.findViewById(R.id.ayeshomar);
				// Load the TTF font from the assets
				Typeface tfNumber = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				shomare.setTypeface(tfNumber);
				ayeshomar.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf"));
				// Alternating shading: even positions get lst1 and odd positions get lst2.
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

		etSearchKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box makes it focusable in touch mode and takes focus before the
				// keyboard is forced open. Without this, the soft keyboard might not appear for
				// it.
				etSearchKey.setFocusableInTouchMode(true);
				etSearchKey.requestFocus();
				// Show the soft keyboard for the search box
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(etSearchKey,
						InputMethodManager.SHOW_FORCED);
			}
		});

		etSearchKey.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String search_by = "surex";
				if (etSearchKey.getText().length() >= 1) {
					// Worked example: "al ba" splits into ["al","ba"] and yields surex LIKE '%al%'
					// OR surex LIKE '%ba%'. Every word, including the first, matches anywhere in
					// the name, and any row matching at least one word is returned. Single quotes
					// are doubled to stay inside the literal.
					String[] keys = etSearchKey.getText().toString().trim()
							.split("\\s+");
					String query = search_by + " LIKE '%" + keys[0].replace("'", "''") + "%'";
					StringBuilder sb = new StringBuilder();
					for (int i = 1; i < keys.length; i++) {
						sb.append(" OR " + search_by + " LIKE '%" + keys[i].replace("'", "''")
								+ "%'");
					}
					query += sb.toString();
					List_sure.this.showResultOfSearch(query);
				} else {
					// The full list comes back, and taps on it read the same rows.
					resultChapters = chapter_list;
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

						// Saved before leaving so that setSelection in the next onCreate lands on
						// this chapter. Taps handled by the search listener do not save.
						List_sure.setSurahPositionPreference(
								List_sure.this, position);
						Intent i = new Intent(getBaseContext(),
								List_sureha.class);
						// Both extras come from the same row, so List_sureha gets a chapter number
						// and name that belong together.
						String my_id = chapter_list.get(position).get("Chapter")
								.toString();
						String my_sure = chapter_list.get(position).get("surex")
								.toString();
						i.putExtra("Chapter", my_id);
						i.putExtra("surex", my_sure);
						startActivity(i);

					}
				});
		this.contentListView
				.setSelection(getSurahPositionPreference(getApplicationContext()));// Restore
																					// listview's
																					// scroll
																					// position
	}

	// Restore listview's scroll position
	public static int getSurahPositionPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(List_sure.NAME,
				MODE_PRIVATE);
		// Returns 0 when nothing has been saved, which scrolls to the first chapter.
		return pref.getInt(List_sure.POSITION_SURAH, 0);
	}

	// Backup listview's scroll position preference
	public static void setSurahPositionPreference(Context context, int location) {
		SharedPreferences pref = context.getSharedPreferences(List_sure.NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(List_sure.POSITION_SURAH, location);
		// commit is synchronous, so the position is written before List_sureha starts.
		editor.commit();
	}

	public void showResultOfSearch(String query) {
		// Database Operation
		this.db.open();
		List<HashMap<String, Object>> found = this.db.getTableOfResultsOfSearch(query);
		this.db.close();
		// When no chapter matches, nothing is replaced, and the list keeps its previous rows and
		// listener.
		if (found.size() >= 1) {
			this.resultChapters = found;
			// Parsing data into the layout
			String[] from = { "Chapter", "surex" };
			int[] to = { R.id.row_season_tedad, R.id.row_season_name };

			SimpleAdapter adb = new SimpleAdapter(getBaseContext(),
					resultChapters, R.layout.row_sure, from, to) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					TextView shomare = view.findViewById(R.id.row_season_tedad);
					TextView ayeshomar = view.findViewById(R.id.ayenumber);
					// Load the TTF font from the assets
					Typeface tfNumber = Typeface.createFromAsset(getAssets(),
							"nazanin.ttf");
					shomare.setTypeface(tfNumber);
					// Hide the verse numbers in the row
					ayeshomar.setText("");
					if (position % 2 == 0) {
						view.setBackgroundResource(R.drawable.lst1);
					} else {
						view.setBackgroundResource(R.drawable.lst2);
					}

					return view;
				}
			};

			// This listener replaces the one from onCreate and remains after the box is cleared.
			// It reads resultChapters and saves no scroll position.
			contentListView.setAdapter(adb);
			// Event Handling when item in the ListView is clicked
			contentListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> av, View v,
								int position, long id) {

							Intent i = new Intent(getBaseContext(),
									List_sureha.class);
							String my_id = resultChapters.get(position)
									.get("Chapter").toString();
							String my_sure = resultChapters.get(position)
									.get("surex").toString();
							i.putExtra("Chapter", my_id);
							i.putExtra("surex", my_sure);
							startActivity(i);

						}
					});
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the process once the default back handling has run, so leaving this list closes the
		// app.
		System.exit(0);

	}
}
