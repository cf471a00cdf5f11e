/*
 * Shows the verses of one chapter in a list, plays each verse's audio asset, and lets the user
 * jump to a verse by number, move to the next or previous chapter, mark verses, and toggle repeat
 * and full screen. onCreate reads the chapter from the intent extras and loads its rows from
 * database into verse_list. Each row map holds the display text, a row id for the favorite state,
 * and the asset path under "Sot". Playback works through the shared player and currentRow fields:
 * playCurrentRow and the item-click handler replace player with a fresh MediaPlayer for
 * currentRow, and their completion listeners advance currentRow so verses play one after another.
 * seekUpdation polls player every 100 ms for the position bar, and onDestroy stops that polling,
 * releases player and abandons the audio focus requested in initControls.
 */
package dalvarex.menshavi.amoozesh3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_sureha extends Activity {
	private ListView contentListView;
	/**
	 * Runs the position-bar polling through run; onDestroy removes those callbacks so the loop
	 * stops.
	 */
	Handler seekHandler = new Handler();
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;
	/**
	 * The rows of the chapter on screen. The keys read here are "Arabic", "Verse" and "Trans" for
	 * display, "id" for the favorite state, "Sot" for the asset path and "surex" for the chapter
	 * name. The next and previous buttons replace this list.
	 */
	private List<HashMap<String, Object>> verse_list;
	/**
	 * The current MediaPlayer. It is released and recreated on every verse change, so each
	 * listener reads this field rather than the instance it was registered on.
	 */
	private MediaPlayer player;
	/**
	 * Kept separately from player because every new MediaPlayer starts without looping; the flag
	 * is applied again each time one is created.
	 */
	private boolean isRepeat = false;
	ImageView goe,kam,ziad;
	SeekBar seek_bar;
	private SharedPreferences sp;
	/**
	 * These style fields are loaded again from the "setting" preferences whenever a row is drawn.
	 */
	public int size;
	public int space;
	public int color;
	public int colorha;
	public int colortarjome;
	/**
	 * 0-based index into verse_list of the verse to play. The playback, completion and scroll code
	 * all read it.
	 */
	int currentRow;
	public int colorhatarjome;
	Typeface my_font;
	private database db;
	/**
	 * The chapter as a number, so the next and previous buttons can step it and turn it back into
	 * a query string.
	 */
	int chapterNumber;
	private EditText suresearch;
	private LinearLayout awer;
	ImageView play_button;
	ImageView pause_button;
	ImageView rep;
	ImageView sizefull;
	TextView namesure;
	private boolean fullscreen = false;
	AudioAttributes playbackAttributes;
	String font;
	boolean rushan;
	AudioFocusRequest focusRequest;
	/**
	 * Guards the two authorization flags that initControls sets from the focus request result.
	 */
	final Object focusLock = new Object();
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;
	boolean resumeOnFocusGain = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the verse list, the player buttons, the search field and the volume and
		// position bars used below.
		setContentView(R.layout.list_ayatsure);

		contentListView = findViewById(R.id.tblstory);

		play_button = findViewById(R.id.image33);
		pause_button = findViewById(R.id.image44);
		pause_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The player is paused first. The asset for currentRow is then opened only to test
				// that it exists, and its descriptor is closed at once.
				player.pause();
				// A missing audio asset means the limited version: offer the upgrade
				try {
					AssetFileDescriptor afd = getAssets()
							.openFd(
									(String) verse_list.get(currentRow).get("Sot"));
					afd.close();

				} catch (Exception e1) {
					// The dialog uses the custom style and the ertegha layout. Its two buttons are
					// looked up only after show().
					final Dialog dl = new Dialog(List_sureha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0635\u0648\u062a \u06a9\u0644 \u0642\u0631\u0622\u0646\u060c \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0631\u062a\u0642\u0627 \u0646\u0633\u062e\u0647 \u06a9\u0627\u0645\u0644 \u0647\u0633\u062a\u06cc\u062f\u061f");
					dl.show();

					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Opens the URI held in Main.linkert with ACTION_VIEW. The dialog
							// stays open behind the new screen.
							Intent next = new Intent(Intent.ACTION_VIEW);
							next.setData(Uri.parse(Main.linkert));
							startActivity(next);
						}
					});
					ens.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Closes the dialog without any other effect.
							dl.cancel();
						}
					});
				}

			}
		});
		play_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resumes the existing player instead of building a new one, then runs the same
				// asset check and dialog as the pause button.
				player.start();
				try {
					AssetFileDescriptor afd = getAssets()
							.openFd(
									(String) verse_list.get(currentRow).get("Sot"));
					afd.close();

				} catch (Exception e1) {
					final Dialog dl = new Dialog(List_sureha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0635\u0648\u062a \u06a9\u0644 \u0642\u0631\u0622\u0646\u060c \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0631\u062a\u0642\u0627 \u0646\u0633\u062e\u0647 \u06a9\u0627\u0645\u0644 \u0647\u0633\u062a\u06cc\u062f\u061f");
					dl.show();

					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent next = new Intent(Intent.ACTION_VIEW);
							next.setData(Uri.parse(Main.linkert));
							startActivity(next);
						}
					});
					ens.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dl.cancel();
						}
					});
				}

			}
		});
		namesure = findViewById(R.id.namesure);

		// db stays open through the first query and is closed again once the adapter is set. Each
		// row draw opens and closes it on its own.
		db = new database(getBaseContext());
		Bundle data = this.getIntent().getExtras();
		db.open();

		// The "Chapter" extra must be a decimal string; chapterNumber keeps it as a number for the next
		// and previous buttons, while the query gets the original string.
		chapterNumber = Integer.parseInt(data.getString("Chapter"));
		verse_list = db.getTableOfContentha(data.getString("Chapter"));
		String name = data.getString("surex");
		namesure.setText(name);
		// currentRow still holds its default of 0 here, so the first verse starts playing as soon
		// as the screen opens.
		playCurrentRow();
		suresearch = findViewById(R.id.suresearch);
		goe = findViewById(R.id.goe);
		
		
		// The go button stays hidden until the search field is tapped.
		goe.setVisibility(View.GONE);

		suresearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field becomes focusable only on tap, so the keyboard does not open by itself
				// when the screen loads.
				suresearch.setFocusableInTouchMode(true);
				suresearch.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(suresearch, InputMethodManager.SHOW_FORCED);

				if (player.isPlaying()) {
					// Any playing verse is stopped while the user types. Playback resumes through
					// playCurrentRow once a number is submitted.
					player.stop();
				}
				goe.setVisibility(View.VISIBLE);
			}
		});

		goe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				suresearch.setFocusableInTouchMode(false);
				suresearch.clearFocus();
				if (player.isPlaying()) {
					player.stop();
				}
				
				// The scroll is posted with a delay so it runs after the current click handling.
				// It uses currentRow as it stands when the delay ends, by which point it has been
				// updated below.
				timerDelayRunForScroll(100);
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (suresearch.getText().length() > 0) {
					// The typed number is 1-based and currentRow is a 0-based row index, so "5"
					// selects row 4. An entry that is not an int keeps the current verse.
					try {
						currentRow = Integer.parseInt(suresearch.getText().toString()
								.trim()) - 1;
					} catch (NumberFormatException e) {
					}
					
				}
				// The entry is cleared so the next search starts empty.
				suresearch.setText("");
				// Builds a new player for the chosen row. It schedules a second scroll of its own.
				playCurrentRow();
				goe.setVisibility(View.GONE);

			}
		});

		// The keyboard's Done action repeats the go-button steps, but only when at least one
		// character has been typed. The handler returns true for every editor action, so the
		// default action never runs.
		suresearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						&& suresearch.getText().length() >= 1) {
					if (player.isPlaying()) {
						player.stop();
					}
					suresearch.setFocusableInTouchMode(false);
					suresearch.clearFocus();
					timerDelayRunForScroll(100);
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					try {
						currentRow = Integer.parseInt(suresearch.getText().toString()
								.trim()) - 1;
					} catch (NumberFormatException e) {
					}
					
					suresearch.setText("");
					goe.setVisibility(View.GONE);
					playCurrentRow();
					

				}
				return true;
			}
		});

		// Maps "Arabic" to storyman, "Verse" to shomare and "Trans" to tarjome in each row_ayat
		// row.
		String[] from = new String[] { "Arabic", "Verse", "Trans" };
		int[] to = new int[] { R.id.storyman, R.id.shomare, R.id.tarjome };

		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), verse_list,
				R.layout.row_ayat, from, to) {
			// Restyles every row after the default binding, using the stored preferences and the
			// row's favorite state.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView arabic = view.findViewById(R.id.storyman);
				TextView tarjome = view.findViewById(R.id.tarjome);
				TextView shomare = view.findViewById(R.id.shomare);

				// The preferences are read on every draw, so a changed setting shows up as rows
				// are redrawn. The defaults are size 20, spacing 1 and black text on the given
				// background colors.
				sp = getApplicationContext().getSharedPreferences("setting",
						MODE_PRIVATE);
				font = sp.getString("font?", "OsmanTaha");
				// Loads "<font>.ttf" from the assets, with "OsmanTaha" as the default name. The
				// typeface is built again for every row.
				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
				size = sp.getInt("size", 20);
				space = sp.getInt("space", 1);
				color = sp.getInt("color", Color.rgb(231, 248, 255));
				colorha = sp.getInt("colorha", Color.BLACK);
				colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
				colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
				arabic.setTextSize(size);
				// setLineSpacing(space, 1) adds space pixels between lines and keeps the normal
				// line height.
				arabic.setLineSpacing(space, 1);
				arabic.setTypeface(my_font);
				arabic.setTextColor(colorha);
				db.open();
				// The "id" value is parsed from its string form, so it must be integer text.
				int id = Integer.parseInt(verse_list.get(position).get("id")
						.toString());
				// A state of 1 marks the verse as a favorite and gives it the #e3fede background.
				// Any other value uses the "color" preference.
				if (db.getVerseFavoriteState(id) == 1) {
					arabic.setBackgroundColor(Color.parseColor("#e3fede"));
					
				} else {
					arabic.setBackgroundColor(color);

				}
				db.close();
				shomare.setTextSize(size);
				shomare.setBackgroundColor(color);
				shomare.setTextColor(colorha);
				shomare.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf"));
				tarjome.setTextSize(size);
				tarjome.setLineSpacing(space, 1);
				tarjome.setTextColor(colorhatarjome);
				tarjome.setBackgroundColor(colortarjome);
				// With "rushan?" true, which is also the default, the screen is kept on. Nothing
				// in this class clears the flag.
				rushan = sp.getBoolean("rushan?", true);
				if (rushan) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				
				
				// When setting.isTranslationAllowed returns false, the translation is hidden and
				// the rows alternate colors instead of using the preferences. Favorite rows still
				// get #e3fede.
				if (!setting.isTranslationAllowed(getApplicationContext())) {
					tarjome.setVisibility(View.GONE);
					

					// Even positions use #e7f8ff and odd ones #f3ecd7. For example, position 4 is
					// even and gets #e7f8ff unless verse id is marked.
					if (position % 2 == 0) {
						arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
						shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						

						db.open();
						if (db.getVerseFavoriteState(id) == 1) {
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
					} else {
						arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
						shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						if (db.getVerseFavoriteState(id) == 1) {
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
					}
				} else {
					tarjome.setVisibility(View.VISIBLE);

				}
				return view;
			}
		};

		// The adapter reads verse_list as it was when the adapter was built. The next and previous
		// buttons therefore build new adapters instead of reusing this one.
		contentListView.setAdapter(adb);
		db.close();

		ziad = findViewById(R.id.nexno);
		// Loads the following chapter into a new adapter and starts its first verse.
		ziad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Next stops once chapterNumber reaches 114, so the highest chapter loaded this way is 114
				// (113 + 1).
				if (chapterNumber > 113) {
					// The toast text is a fixed string. Nothing else changes, and the current
					// chapter keeps playing.
					Toast.makeText(getApplicationContext(),
							"سوره آخر", Toast.LENGTH_SHORT).show();

				} else {
					if (player.isPlaying()) {
						player.stop();
						// The player is stopped and reset only when it is playing. playCurrentRow
						// releases it in any case.
						player.reset();
					}
					db.open();
					chapterNumber++;
					// The incremented number is turned back into a decimal string for the query: 7
					// becomes 8, which is queried as "8".
					verse_list = db
							.getTableOfContentha(String.valueOf(chapterNumber));

					// Same row styling as the first adapter. from and to are captured from
					// onCreate.
					SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
							verse_list, R.layout.row_ayat, from, to) {
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							
							sp = getApplicationContext()
									.getSharedPreferences("setting",
											MODE_PRIVATE);
							
							font = sp.getString("font?", "OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							color = sp.getInt("color",
									Color.rgb(231, 248, 255));
							colorha = sp.getInt("colorha", Color.BLACK);
							colortarjome = sp.getInt("colortarjome",
									Color.rgb(243, 236, 215));
							colorhatarjome = sp.getInt("colorhatarjome",
									Color.BLACK);
							arabic.setTextSize(size);
							arabic.setLineSpacing(space, 1);
							arabic.setTypeface(my_font);
							arabic.setTextColor(colorha);
							db.open();
							int id = Integer.parseInt(verse_list.get(position)
									.get("id").toString());
							if (db.getVerseFavoriteState(id) == 1) {
								arabic.setBackgroundColor(Color
										.parseColor("#e3fede"));
							} else {
								arabic.setBackgroundColor(color);

							}
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface.createFromAsset(
									getAssets(), "nazanin.ttf"));
							tarjome.setTextSize(size);
							tarjome.setLineSpacing(space, 1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if (rushan) {
								getWindow()
										.addFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
							if (!setting
									.isTranslationAllowed(getApplicationContext())) {
								tarjome.setVisibility(View.GONE);
								
								if (position % 2 == 0) {
									arabic.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									

									db.open();
									if (db.getVerseFavoriteState(id) == 1) {
										arabic.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								} else {
									arabic.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1) {
										arabic.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								}
							} else {
								tarjome.setVisibility(View.VISIBLE);
							}

							return view;
						}
					};

					contentListView.setAdapter(ads);
					// The header name comes from the first row's "surex" value, so the query must
					// return at least one row.
					namesure.setText((String) verse_list.get(0).get("surex"));
					// Playback restarts at the first verse of the new chapter.
					currentRow = 0;
					playCurrentRow();
					db.close();

				}

			}
		});

		kam = findViewById(R.id.preno);
		// Loads the preceding chapter and starts its first verse, the mirror of the next button.
		kam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Previous stops at chapter 1, so chapterNumber never drops below 1 through this button.
				if (chapterNumber <= 1) {
					Toast.makeText(getApplicationContext(), "سوره اول",
							Toast.LENGTH_SHORT).show();
				} else {

					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					
					// For example, chapter 2 becomes 1, which is the lowest value the guard above
					// allows.
					chapterNumber--;
					verse_list = db
							.getTableOfContentha(String.valueOf(chapterNumber));

					SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
							verse_list, R.layout.row_ayat, from, to) {
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							
							sp = getApplicationContext()
									.getSharedPreferences("setting",
											MODE_PRIVATE);
							font = sp.getString("font?", "OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							color = sp.getInt("color",
									Color.rgb(231, 248, 255));
							colorha = sp.getInt("colorha", Color.BLACK);
							colortarjome = sp.getInt("colortarjome",
									Color.rgb(243, 236, 215));
							colorhatarjome = sp.getInt("colorhatarjome",
									Color.BLACK);
							arabic.setTextSize(size);
							arabic.setLineSpacing(space, 1);
							arabic.setTypeface(my_font);
							arabic.setTextColor(colorha);
							db.open();
							int id = Integer.parseInt(verse_list.get(position)
									.get("id").toString());
							if (db.getVerseFavoriteState(id) == 1) {
								arabic.setBackgroundColor(Color
										.parseColor("#e3fede"));
							} else {
								arabic.setBackgroundColor(color);

							}
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface.createFromAsset(
									getAssets(), "nazanin.ttf"));
							tarjome.setTextSize(size);
							tarjome.setLineSpacing(space, 1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if (rushan) {
								getWindow()
										.addFlags(
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
							if (!setting
									.isTranslationAllowed(getApplicationContext())) {
								tarjome.setVisibility(View.GONE);
								
								if (position % 2 == 0) {
									arabic.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color
											.parseColor("#e7f8ff"));
									

									db.open();
									if (db.getVerseFavoriteState(id) == 1) {
										arabic.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								} else {
									arabic.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color
											.parseColor("#f3ecd7"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1) {
										arabic.setBackgroundColor(Color
												.parseColor("#e3fede"));
									}
									db.close();
								}
							} else {
								tarjome.setVisibility(View.VISIBLE);
							}

							return view;
						}
					};

					// The new adapter replaces the old one, so every visible row is restyled from
					// the new verse_list.
					contentListView.setAdapter(adf);
					namesure.setText((String) verse_list.get(0).get("surex"));
					currentRow = 0;
					playCurrentRow();
					db.close();
				}
			}
		});

		rep = findViewById(R.id.rep);
		// Applies looping to the current player at once. isRepeat carries the choice over to
		// players created later.
		rep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(),
							"تکرار خاموش شد", Toast.LENGTH_SHORT).show();
					// A looping MediaPlayer does not report completion, so repeat holds playback
					// on one verse instead of advancing.
					player.setLooping(false);
					rep.setImageResource(R.drawable.repoff);
				} else {
					isRepeat = true;
					Toast.makeText(getApplicationContext(),
							"تکرار روشن شد", Toast.LENGTH_SHORT).show();
					player.setLooping(true);
					rep.setImageResource(R.drawable.repon);
				}
			}
		});
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Store the tapped row first; the asset lookup below and the completion handler
				// both read currentRow.
				currentRow = position;
				// reset comes before release. The isPlaying check after it only matters if reset
				// did not stop playback.
				player.reset();
				if (player.isPlaying()) {
					player.stop();
				}
				db.open();
				try {
					player.release();
					// A fresh player is needed because a released MediaPlayer cannot be reused.
					player = new MediaPlayer();

					AssetFileDescriptor afd = getAssets()
							.openFd(
									(String) verse_list.get(currentRow).get("Sot"));
					// The null branch stops the new player. A missing asset throws from openFd
					// instead and lands in the catch.
					if (afd != null) {
						player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						player.prepare();
						player.start();
					} else {
						player.stop();
					}
				} catch (Exception e1) {
					// Any failure to open, prepare or start the asset shows the same upgrade
					// dialog as the pause and play buttons.
					final Dialog dl = new Dialog(List_sureha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("\u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0635\u0648\u062a \u06a9\u0644 \u0642\u0631\u0622\u0646\u060c \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0631\u062a\u0642\u0627 \u0646\u0633\u062e\u0647 \u06a9\u0627\u0645\u0644 \u0647\u0633\u062a\u06cc\u062f\u061f");
					dl.show();

					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Intent next = new Intent(Intent.ACTION_VIEW);
							next.setData(Uri.parse(Main.linkert));
							startActivity(next);
						}
					});
					ens.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dl.cancel();
						}
					});
				}

				// The repeat choice is applied to the new player even if setting up the asset
				// failed.
				if (isRepeat) {
					player.setLooping(true);
				}
				// Registered on the new player, so the listener set by playCurrentRow on the
				// released player no longer fires.
				player.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						if (player.isPlaying()) {
							player.stop();
						}

						// When a verse ends, move on to the next row. Past the last row, get()
						// throws, the index steps back to it and an unprepared player stays.
						currentRow++;
						try {
							player.release();
							player = new MediaPlayer();
							AssetFileDescriptor afd = getAssets()
									.openFd(
											(String) verse_list.get(currentRow).get("Sot"));
							if (afd != null) {

								player.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();

								player.prepare();
								player.start();
							} else {
								player.stop();
							}

							timerDelayRunForScroll(100);
						} catch (IndexOutOfBoundsException e) {
							currentRow--;
						} catch (Exception e) {
						}
						// The same listener object is attached to each new player, which keeps the
						// chain going. For example, when row 2 ends, currentRow becomes 3, row 3
						// plays, and this listener waits for row 3 to end.
						player.setOnCompletionListener(this);

					}
				});

				db.close();
			}
		});
		// Makes the hardware volume keys adjust the music stream that the players use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Requests audio focus and sets up the volume bar before position polling starts.
		initControls();
		try {
			// Polling starts only if the first verse's asset opens. Otherwise seekUpdation is not
			// called here, and the position bar does not update.
			AssetFileDescriptor afd = getAssets().openFd(
					(String) verse_list.get(currentRow).get("Sot"));
			afd.close();

			seekUpdation();
		} catch (Exception e1) {
		}

		// Long-pressing a verse toggles its favorite state in the database and recolors only the
		// pressed row at once.
		contentListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View vi,
												   int pos, long arg3) {

						TextView arabic = vi.findViewById(R.id.storyman);

						db.open();
						// The id is read from the row map at pos, the same key getView uses.
						int id = Integer.parseInt(verse_list.get(pos).get("id")
								.toString());
						if (db.getVerseFavoriteState(id) == 1) {

							// Setting the state to 0 is enough to unmark the verse. Later redraws
							// read this value back.
							db.setVerseFavoriteState(id, 0);
							Toast.makeText(getApplicationContext(),
									"از لیست نشانه گذاری حذف شد",
									Toast.LENGTH_SHORT).show();
							// Un-marking restores the color getView gives the row.
							arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext()) ? color
									: Color.parseColor(pos % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
						} else {
							db.setVerseFavoriteState(id, 1);

							Toast.makeText(getApplicationContext(),
									"به لیست نشانه گذاری اضافه شد",
									Toast.LENGTH_SHORT).show();
							// Uses the same favorite color that getView applies, so the row looks
							// the same after it scrolls out of view and back.
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();

						// Returning true consumes the long press, so the item-click handler does
						// not also play the verse.
						return true;
					}
				});
		awer = findViewById(R.id.awer);
		sizefull = findViewById(R.id.sizefull);
		// Full screen only hides the control strip and the next and previous buttons. The window
		// flags are left as they are.
		sizefull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (fullscreen) {
					fullscreen = false;
					Toast.makeText(getApplicationContext(),
							"از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();

					awer.setVisibility(View.VISIBLE);

					ziad.setVisibility(View.VISIBLE);
					kam.setVisibility(View.VISIBLE);

					sizefull.setImageResource(R.drawable.size);
				} else {
					fullscreen = true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد",
							Toast.LENGTH_SHORT).show();
					awer.setVisibility(View.GONE);
					ziad.setVisibility(View.GONE);
					kam.setVisibility(View.GONE);
					sizefull.setImageResource(R.drawable.size2);
				}

			}
		});
	}
	/**
	 * Scrolls the list to currentRow after the given delay in milliseconds. Any exception from
	 * setSelection is ignored.
	 */
	public void timerDelayRunForScroll(long time) {
		// The Handler is bound to the calling thread's looper, so the scroll runs on the UI thread
		// when called from these handlers.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {


				try {
					// Reads currentRow at run time, not when the call was posted. A row changed
					// within the delay is the one shown.
					contentListView.setSelection(currentRow);
				} catch (Exception ignored) {
				}
			}
		}, time);
	}

	/**
	 * Starts playback of row currentRow in a new MediaPlayer and scrolls the list to that row. A
	 * missing asset or an invalid index is swallowed, leaving an unprepared player.
	 */
	public void playCurrentRow() {
		try {
			// player is null only on the first call. After that, the old instance is released
			// before it is replaced.
			if (player != null) player.release();
			player = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					(String) verse_list.get(currentRow).get("Sot"));

			if (afd != null) {
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				
				player.prepare();
				player.start();
			} else {
				player.stop();
			}
			// Reached only when prepare and start succeed, so a failed verse does not scroll the
			// list.
			timerDelayRunForScroll(100);

		} catch (Exception e) {
		}
		// This runs outside the try, so repeat is applied even when the asset failed to load.
		if (isRepeat) {
			player.setLooping(true);
		}
		try {
			// The asset is opened a second time only to decide whether to attach the completion
			// listener. Without a playable verse, no chaining is set up.
			AssetFileDescriptor afd = getAssets().openFd(
					(String) verse_list.get(currentRow).get("Sot"));
			afd.close();
			

			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player that just finished is reset and released before the next verse
					// gets a new player.
					player.reset();
					if (player.isPlaying()) {
						player.stop();
					}
					try {
						player.release();
						player = new MediaPlayer();
						if (player != null) {
							// The row advances before the lookup. For example, in a chapter of 7
							// rows, row 6 ending makes currentRow 7, get(7) throws, and the catch
							// steps back to 6.
							currentRow++;
							AssetFileDescriptor afd = getAssets()
									.openFd(
											(String) verse_list.get(currentRow).get("Sot"));
							if (afd != null) {
								player.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								
								player.prepare();
								player.start();
							} else {
								player.stop();
							}
						}
						// Scrolls the list so the newly playing verse stays in view.
						timerDelayRunForScroll(100);

					} catch (IndexOutOfBoundsException e) {
						currentRow--;
					} catch (Exception e) {

					}
					// Re-registering keeps the chain alive on the new instance. It also runs when
					// loading failed, leaving the listener on an unprepared player.
					player.setOnCompletionListener(this);
				}
			});
		} catch (Exception e1) {
		}
	}

	@SuppressLint("NewApi")
	private void initControls() {
		try {
			volumeSeekbar = findViewById(R.id.seekBar22);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// API 26 and later use an AudioFocusRequest that accepts delayed gain. Older versions
			// use the listener-and-stream overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				playbackAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();

				focusRequest =
						new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
								.setAudioAttributes(playbackAttributes)
								.setAcceptsDelayedFocusGain(true)
								.setOnAudioFocusChangeListener(afChangeListener)
								.build();


				// requesting audio focus
				int res = audioManager.requestAudioFocus(focusRequest);
				// The request result decides the flags: granted authorizes playback, delayed sets
				// playbackDelayed, and failed clears authorization.
				synchronized(focusLock) {
					if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						playbackNowAuthorized = false;
					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						playbackNowAuthorized = true;

					} else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {

						playbackDelayed = true;
						playbackNowAuthorized = false;
					}
				}

			} else {
				audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			}



			// The bar runs from 0 to the stream's maximum index and starts at the current volume.
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0, int progress,
													  boolean arg2) {
							// Flag 0 changes the volume without showing the system volume UI.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted by seekUpdation, and it calls seekUpdation back, which forms the 100 ms polling loop.
	 */
	Runnable run = new Runnable() {

		@SuppressLint("NewApi")
		public void run() {
			seekUpdation();
		}
	};

	/**
	 * Refreshes the position bar and schedules itself again through run every 100 ms, so it keeps
	 * polling player until onDestroy removes it. Max and progress are in milliseconds.
	 */
	public void seekUpdation() {
		seek_bar = findViewById(R.id.seekBar11);
		// For example, a 12-second verse gives a max of 12000 and moves the bar by its millisecond
		// position.
		seek_bar.setMax(player.getDuration());
		seek_bar.setProgress(player.getCurrentPosition());
		seekHandler.postDelayed(run, 100);

		// The listener is set again on every tick. Only moves made by the user seek, so the
		// progress set by polling does not feed back into seekTo.
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek_bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek_bar) {
			}

			@Override
			public void onProgressChanged(SeekBar seek_bar,
										  int progress, boolean fromUser) {

				if (fromUser) {
					// Jumps the current player to the dragged position in milliseconds.
					player.seekTo(progress);
					seek_bar.setProgress(progress);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole process, not just this activity, right after the normal back handling.
		System.exit(0);
	}


	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing run ends the polling loop, so it no longer touches player after release.
		seekHandler.removeCallbacks(run);
		player.release();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Abandons focus with the same request object that initControls registered.
			audioManager.abandonAudioFocusRequest(focusRequest);
		} else {
			audioManager.abandonAudioFocus(afChangeListener);
		}

	}

	/**
	 * Pauses on permanent or temporary focus loss. Other focus changes leave playback as it is.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@SuppressLint("NewApi")
		public void onAudioFocusChange(int focusChange) {

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Pause playback
				player.pause();

			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				player.pause();
			}
		}


	};



}
