/*
 * Shows one page of verses as a list read from the database and plays each verse's audio from an
 * app asset, moving on to the next row when a verse ends. onCreate loads the page named by the
 * "Page" intent extra, binds it with a styled SimpleAdapter and starts playback at row 0. It also
 * wires the page stepping, repeat, full screen, bookmark and row-tap handlers. All playback paths
 * share the player field and currentRow: each releases the old MediaPlayer, builds a new one for
 * the row's "Sot" asset and gives it a completion listener that advances currentRow. seekUpdation
 * polls the player every 100 ms for the position bar, initControls requests audio focus and drives
 * the media volume, and onDestroy undoes both.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_safheha extends Activity {
	
	/**
	 * Drives the 100 ms position-bar polling loop. onDestroy removes the pending run callback from
	 * it so that polling stops with the activity.
	 */
	Handler seekHandler = new Handler();
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;
	TextView namejox, namesure;
	private ListView contentListView;
	private database db;
	/**
	 * The single live player. Every play path releases it and replaces it with a new instance, so
	 * listeners and the poller read this field each time instead of keeping a reference to an
	 * older player.
	 */
	private MediaPlayer player;
	/**
	 * Rows of the current page. Each is a map read here by the keys "Arabic", "Verse", "Trans",
	 * "id", "Sot", "surex" and "Page". The whole list is replaced on every page step, and
	 * currentRow indexes into it.
	 */
	private List<HashMap<String, Object>> verse_list;
	ImageView rep, ziad, kam, play_button,
			pause_button;
	/**
	 * Mirrors the repeat button. playCurrentRow and a row tap copy it onto the player they create,
	 * but the players built inside the completion listeners start with looping off.
	 */
	private boolean isRepeat = false;
	private boolean fullscreen = false;
	/**
	 * currentRow is the row whose audio is loaded or playing. pageNumber is the page number shown, kept
	 * from 1 to 604 by the page buttons.
	 */
	int currentRow, pageNumber;
	Typeface my_font;
	private LinearLayout awer;
	private SharedPreferences sp;
	/**
	 * Refreshed from preferences on every getView call, so these fields hold the values read for
	 * the most recently drawn row. The long-press handler reuses color when it removes a bookmark.
	 */
	public int size, space, color, colorha, colortarjome, colorhatarjome;
	String font;
	SeekBar seek_bar;
	ImageView sizefull;
	AudioFocusRequest focusRequest;
	AudioAttributes playbackAttributes;
	/**
	 * Guards the focus flags while initControls records the result of the focus request.
	 */
	final Object focusLock = new Object();

	/**
	 * playbackDelayed and playbackNowAuthorized are set only from the request result in
	 * initControls. The focus listener does not touch them.
	 */
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;
	boolean resumeOnFocusGain = false;
	/**
	 * Copy of the "rushan?" preference, true by default. When it is true the row binders add
	 * FLAG_KEEP_SCREEN_ON to the window, and this class only ever adds that flag.
	 */
	boolean rushan;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ayat);

		contentListView = findViewById(R.id.tblstory);

		play_button = findViewById(R.id.image33);
		pause_button = findViewById(R.id.image44);

		// Pauses first, then only probes whether the current row's audio asset opens, closing the
		// descriptor at once. If it cannot be opened, the ertegha dialog offers to open
		// Main.linkert with ACTION_VIEW, or ens cancels it.
		pause_button.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				player.pause();
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							(String) verse_list.get(currentRow).get("Sot"));
					afd.close();
				} catch (Exception e1) {
					final Dialog dl = new Dialog(List_safheha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new OnClickListener() {
						@Override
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
			}
		});

		// Same shape as the pause button. start() runs first, and the asset probe only decides
		// whether the ertegha dialog appears.
		play_button.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				player.start();
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							(String) verse_list.get(currentRow).get("Sot"));
					afd.close();
				} catch (Exception e1) {
					final Dialog dl = new Dialog(List_safheha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new OnClickListener() {
						@Override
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
			}
		});

		namejox = findViewById(R.id.namejox);
		namesure = findViewById(R.id.namesure);
		// The helper is opened only around each use. getView and the click handlers open and close
		// it themselves, because they run after the close that follows setAdapter.
		db = new database(getBaseContext());
		Bundle data = this.getIntent().getExtras();

		db.open();
		// The "Page" extra must be a decimal integer string, or parseInt throws
		// NumberFormatException. For example, "12" gives pageNumber 12, and the same string is the
		// key for the rows.
		pageNumber = Integer.parseInt(data.getString("Page"));

		verse_list = db.getTableOfsafheha(data.getString("Page"));
		String name = data.getString("Page");
		namesure.setText(name);

		// currentRow is still 0 here, so the header shows the first verse's "surex" value. An empty
		// page would throw on get(0).
		namejox.setText((String) verse_list.get(currentRow).get("surex"));

		TextView sabeti = findViewById(R.id.sabeti);
		TextView motaghayer = findViewById(R.id.motaghayer);
		motaghayer.setText("صفحه");

		namejox.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		namesure.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		motaghayer.setTypeface(Typeface.createFromAsset(getAssets(),
				"nazanin.ttf"));
		sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

		// Starts at row 0, since currentRow has not changed yet. It also creates the first player,
		// which the button handlers and seekUpdation depend on.
		playCurrentRow();

		// The SimpleAdapter mapping pairs entries by position: "Arabic" fills storyman, "Verse"
		// fills shomare and "Trans" fills tarjome. The page-step handlers capture from and to for
		// their own adapters.
		String[] from = new String[] { "Arabic", "Verse",
				"Trans" };
		int[] to = new int[] { R.id.storyman, R.id.shomare, R.id.tarjome };
		// Row binder. The next-page and previous-page adapters repeat this getView body, so a
		// styling change must be made in all three copies and kept in line with the colours the
		// long-press handler restores.
		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), verse_list,
				R.layout.row_ayat, from, to) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView arabic = view.findViewById(R.id.storyman);
				TextView tarjome = view.findViewById(R.id.tarjome);
				TextView shomare = view.findViewById(R.id.shomare);
				// Preferences are read again for every row drawn, so settings changed elsewhere
				// apply the next time rows are bound. The font asset is the "font?" value plus
				// ".ttf", which gives "OsmanTaha.ttf" by default.
				sp = getApplicationContext().getSharedPreferences(
						"setting", MODE_PRIVATE);
				font = sp.getString("font?", "OsmanTaha");
				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
				size = sp.getInt("size", 20);
				space = sp.getInt("space", 1);
				color = sp.getInt("color", Color.rgb(231,
						248, 255));
				colorha = sp.getInt("colorha", Color.BLACK);
				colortarjome = sp.getInt("colortarjome",
						Color.rgb(243, 236, 215));
				colorhatarjome = sp.getInt("colorhatarjome",
						Color.BLACK);

				arabic.setTextSize(size);

				// setLineSpacing adds space pixels between lines with a multiplier of 1. With the
				// default space of 1 that is one extra pixel.
				arabic.setLineSpacing(space, 1);
				arabic.setTypeface(my_font);
				arabic.setTextColor(colorha);
				// The row's "id" is parsed to an int and looked up. Favourite state 1 means
				// bookmarked, and its colour #e3fede replaces the user background.
				db.open();
				int id = Integer.parseInt(verse_list.get(position)
						.get("id").toString());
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

				rushan = sp.getBoolean("rushan?", true);
				if (rushan) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				// With the translation hidden, rows alternate by position: even rows get #e7f8ff
				// on the text and number cells and odd rows get #f3ecd7, while a bookmarked Arabic
				// cell still turns #e3fede. For example, position 3 is odd and gets #f3ecd7 unless
				// bookmarked. The else branch restores visibility because SimpleAdapter reuses row
				// views.
				if (!setting.isTranslationAllowed(getApplicationContext())) {
					tarjome.setVisibility(View.GONE);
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
				} else
					tarjome.setVisibility(View.VISIBLE);

				return view;
			}

		};
		contentListView.setAdapter(adb);
		db.close();

		ziad = findViewById(R.id.nexno);

		// Steps one page forward. It loads the next page's rows, swaps in a fresh adapter,
		// refreshes the header from the first row and restarts playback at row 0. For example,
		// from page 603 it queries the rows for "604".
		ziad.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// Page 604 is the last page. From 604 the button only shows a toast, so pageNumber
				// never goes above 604.
				if (pageNumber > 603) {
					Toast.makeText(getApplicationContext(), "صفحه آخر",
							Toast.LENGTH_SHORT).show();

				} else {
					// Only guards stop(). A paused player is left as it is, and playCurrentRow
					// releases it either way.
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}

					db.open();
					pageNumber++;
					verse_list = db.getTableOfsafheha(pageNumber + "");

					SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
							verse_list, R.layout.row_ayat, from, to) {
						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext().getSharedPreferences(
									"setting", MODE_PRIVATE);
							font = sp.getString("font?",
									"OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
							size = sp.getInt("size", 20);
							space = sp
									.getInt("space",
											1);
							color = sp.getInt("color",
									Color.rgb(231, 248, 255));
							colorha = sp.getInt("colorha",
									Color.BLACK);
							colortarjome = sp.getInt(
									"colortarjome",
									Color.rgb(243, 236, 215));
							colorhatarjome = sp.getInt(
									"colorhatarjome",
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
							rushan = sp.getBoolean("rushan?",
									true);

							if (rushan) {
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
							} else
								tarjome.setVisibility(View.VISIBLE);
							return view;
						}

					};

					contentListView.setAdapter(ads);
					// From here the header shows the first row's "Page" value rather than the
					// extra. An empty result list throws on get(0).
					namesure.setText((String) verse_list.get(0)
							.get("Page"));
					namejox.setText((String) verse_list.get(0).get(
							"surex"));
					// Playback restarts from the first verse of the new page. This must be set
					// before playCurrentRow() reads currentRow.
					currentRow = 0;

					playCurrentRow();
					db.close();
				}
			}

		});

		kam = findViewById(R.id.preno);

		// Mirror of the next-page handler: it decrements pageNumber, rebuilds the adapter and
		// restarts playback at row 0. For example, from page 2 it loads page 1.
		kam.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// Page 1 is the lower bound. Going back is allowed only while pageNumber is 2 or more.
				if (pageNumber > 1) {
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					pageNumber--;
					verse_list = db.getTableOfsafheha(pageNumber + "");

					SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
							verse_list, R.layout.row_ayat, from, to) {
						@Override
						public View getView(final int position,
								View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext().getSharedPreferences(
									"setting", MODE_PRIVATE);
							font = sp.getString("font?",
									"OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(),
									font + ".ttf");
							size = sp.getInt("size", 20);
							space = sp
									.getInt("space",
											1);
							color = sp.getInt("color",
									Color.rgb(231, 248, 255));
							colorha = sp.getInt("colorha",
									Color.BLACK);
							colortarjome = sp.getInt(
									"colortarjome",
									Color.rgb(243, 236, 215));
							colorhatarjome = sp.getInt(
									"colorhatarjome",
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
							rushan = sp.getBoolean("rushan?",
									true);

							if (rushan) {
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
							} else
								tarjome.setVisibility(View.VISIBLE);
							return view;
						}

					};

					contentListView.setAdapter(adf);
					namesure.setText((String) verse_list.get(0).get(
							"Page"));
					namejox.setText((String) verse_list.get(0).get(
							"surex"));
					currentRow = 0;

					playCurrentRow();
					db.close();
				} else
					Toast.makeText(getApplicationContext(), "صفحه اول",
							Toast.LENGTH_SHORT).show();

			}

		});

		rep = findViewById(R.id.rep);
		// Toggles looping on the current player and the flag that later players copy. While
		// looping is on, MediaPlayer does not report completion, so the auto-advance listeners do
		// not fire and the same verse repeats.
		rep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (isRepeat)
					{
					isRepeat = false;

					Toast.makeText(getApplicationContext(), "تکرار خاموش شد",
					Toast.LENGTH_SHORT).show();
					player.setLooping(false);
					rep.setImageResource(R.drawable.repoff);
					}
					else
					{
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "تکرار روشن شد",
							Toast.LENGTH_SHORT).show();
					player.setLooping(true);
					rep.setImageResource(R.drawable.repon);
					}
			}
		});

		// Plays the tapped row. currentRow jumps to it, the old player is reset and released, and
		// a new one is prepared from that row's "Sot" asset. If opening or preparing fails, the
		// ertegha dialog appears and the new player stays unprepared.
		contentListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentRow = position;
				player.reset();
				if (player.isPlaying())
					player.stop();
				db.open();
				try {
					player.release();
					player = new MediaPlayer();
					// The "Sot" value is an asset path. openFd throws if the asset is missing or
					// stored compressed, and either case leads to the dialog.
					AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
					if (afd != null) {
						namejox.setText((String) verse_list.get(currentRow).get(
								"surex"));
						player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						player.prepare();
						player.start();

					} else {
						player.stop();

					}
				} 
				catch (Exception e1) {
					final Dialog dl = new Dialog(List_safheha.this,
							R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new OnClickListener() {
						@Override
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

				// A fresh MediaPlayer starts with looping off, so the flag is copied only when
				// repeat is on.
				if (isRepeat) {
					player.setLooping(true);
				}

				// When a verse ends, the next row's audio is loaded. This keeps going until there
				// is no next row or no asset, and then the exception is swallowed; past the last row
				// the index steps back to it.
				player.setOnCompletionListener(new OnCompletionListener() {
					// Re-attaching this listener to the replacement player at the end keeps the
					// chain going, because each new player starts with no listener. For example,
					// on a 7-row page, finishing row 6 makes currentRow 7, get(7) throws and
					// currentRow returns to 6. Other failures here are swallowed without the
					// dialog.
					@SuppressLint("NewApi")
					public void onCompletion(MediaPlayer player_l) {
						player.reset();
						if (player.isPlaying())
							player.stop();

						currentRow++;
						try {
							player.release();
							player = new MediaPlayer();
							AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
							if (afd != null) {
								namejox.setText((String) verse_list.get(
										currentRow).get("surex"));
								player.setDataSource(afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								player.start();

							} else {
								player.stop();
							}
							timerDelayRunForScroll(100); // scroll the list to the verse now playing
						} catch (IndexOutOfBoundsException e) {
							currentRow--;
						} catch (Exception e) {

						}
						player.setOnCompletionListener(this);
					}
				});

				db.close();

			}
		});
		
		// Hardware volume keys then adjust STREAM_MUSIC while this activity is in front, the same
		// stream the volume bar controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initControls();

		// The seek poller starts only if the current row's asset opens. Otherwise the position bar
		// is never updated.
		try {
			AssetFileDescriptor afd = getAssets().openFd(
					(String) verse_list.get(currentRow).get("Sot"));
			afd.close();
			seekUpdation();
		} catch (Exception e) {

		}

		// Flips the row's bookmark in the database and recolours only the pressed row's Arabic
		// cell, without rebinding the list. Returning true consumes the long press, so no item
		// click follows.
		contentListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View vi, int pos, long arg3) {
						TextView arabic = vi.findViewById(R.id.storyman);
						db.open();
						int id = Integer.parseInt(verse_list.get(pos)
								.get("id").toString());
						if (db.getVerseFavoriteState(id) == 1) {
							db.setVerseFavoriteState(id, 0);
							Toast.makeText(getApplicationContext(),
									"از لیست نشانه گذاری حذف شد",
									Toast.LENGTH_SHORT).show();
							// After a bookmark is removed, the row goes back to the user colour, or
							// to its alternating colour when the translation is hidden.
							arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext()) ? color
									: Color.parseColor(pos % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
						} else {
							db.setVerseFavoriteState(id, 1);
							Toast.makeText(getApplicationContext(),
									"به لیست نشانه گذاری اضافه شد",
									Toast.LENGTH_SHORT).show();
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						}
						db.close();
						return true;
					}
				});

		awer = findViewById(R.id.awer);

		sizefull = findViewById(R.id.sizefull);

		// Full screen only hides awer and the two page buttons and swaps the icon. For example,
		// one tap hides them and shows size2, and the next tap brings them back.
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
	 * Loads and starts the verse at currentRow, then sets up automatic advance to the following
	 * verses. Any failure leaves a player that was never prepared.
	 */
	public void playCurrentRow() {
		// Exceptions are swallowed here so that the looping and completion setup below still run
		// on whatever player the field holds.
		try {

			// The null check covers the first call from onCreate, when no player exists yet.
			if (player != null) player.release();
			player = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					(String) verse_list.get(currentRow).get("Sot"));

			if (afd != null) {
				// The descriptor goes to setDataSource before afd.close(). The player does not
				// need the caller's descriptor after that call returns, so closing it is fine.
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				namejox.setText((String) verse_list.get(currentRow).get(
						"surex"));
				afd.close();
				player.prepare();
				player.start();

			} else {
				player.stop();

			}
		} catch (Exception e) {

		}

		if (isRepeat) {
			player.setLooping(true);
		}

		// Auto-advance listener for the player made here. It swaps in a new player for each verse
		// and re-attaches itself, so one listener serves the rest of the page.
		player.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer player_l) {
				player.reset();
				if (player.isPlaying())
					player.stop();
				try {
					player.release();
					player = new MediaPlayer();

					if (player != null) {
						// The next row is chosen here. Past the last row, get() throws, the
						// index steps back to it, and playback simply stops.
						currentRow++;
						AssetFileDescriptor afd = getAssets().openFd(
								(String) verse_list.get(currentRow).get("Sot"));

						if (afd != null) {
							namejox.setText((String) verse_list
									.get(currentRow).get("surex"));
							player.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
							afd.close();
							player.prepare();
							player.start();
						} else {
							player.stop();

						}
					}
					timerDelayRunForScroll(100); // scroll the list to the verse now playing
				} catch (IndexOutOfBoundsException e) {
					currentRow--;
				} catch (Exception e) {

				}
				// Re-attached on every path, since the replacement player has no listener of its
				// own.
				player.setOnCompletionListener(this);
			}
		});

	}

	/**
	 * Scrolls the list to currentRow after the given delay in milliseconds. Errors during scrolling
	 * are ignored.
	 */
	public void timerDelayRunForScroll(long time) {
		// The Handler binds to the calling thread's looper. currentRow is read when the runnable
		// runs, 100 ms later for the callers here, not when it is posted.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					contentListView.setSelection(currentRow);

				} catch (Exception e) {

				}
			}

		}, time);
	}

	@SuppressLint("NewApi")
	private void initControls() {
		try {
			volumeSeekbar = findViewById(R.id.seekBar22);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// API 26 and up builds a media-playback focus request that accepts a delayed gain.
			// Older versions use the stream-based request and ignore its result.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		         
		         playbackAttributes = new AudioAttributes.Builder()
		         .setUsage(AudioAttributes.USAGE_MEDIA)
		         .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(playbackAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(afChangeListener)
            .build();
        // Playback has already started in playCurrentRow before this request, whatever result
        // comes back.
        final int res = audioManager.requestAudioFocus(focusRequest);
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

				// Request audio focus for playback
				audioManager.requestAudioFocus(afChangeListener,
						// Use the music stream.
						AudioManager.STREAM_MUSIC,
						// Request permanent focus.
						AudioManager.AUDIOFOCUS_GAIN);
			}

			// Max and progress are set before the listener is attached, so this first sync does
			// not write the volume back.
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean arg2) {
							// Flags 0 change the volume without showing the system volume panel or
							// playing a sound.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-runs seekUpdation. Together with the postDelayed inside it, this forms a 100 ms loop on
	 * seekHandler that lasts until onDestroy removes it.
	 */
	Runnable run = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			seekUpdation();
		}
	};

	/**
	 * Each tick reads duration and position from the player field, so the bar follows the new
	 * verse after auto-advance swaps players. The view lookup and listener are redone on every
	 * tick. For example, a 90000 ms verse 30 s in gives max 90000 and progress 30000.
	 */
	public void seekUpdation() {
		seek_bar = findViewById(R.id.seekBar11);
		seek_bar.setMax(player.getDuration());
		seek_bar.setProgress(player.getCurrentPosition());
		// Start Handler
		seekHandler.postDelayed(run, 100);

		seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek_bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek_bar) {
			}

			@Override
			public void onProgressChanged(SeekBar seek_bar, int progress,
					boolean fromUser) {
				// Only user drags seek. The poller's own setProgress calls arrive with fromUser
				// false, so polling never moves the audio.
				if (fromUser) {
					player.seekTo(progress);
					seek_bar.setProgress(progress);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.exit(0);
	}

	/**
	 * Pauses on a transient or permanent loss. Other changes, including regaining focus, are
	 * ignored, so playback stays paused until play is pressed.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@SuppressLint("NewApi")
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				player.pause();
			}
			else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Pause playback
				player.pause();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		// Removing run stops the seek loop before the player is released. Focus is abandoned
		// through the same API level that requested it.
		super.onDestroy();
		seekHandler.removeCallbacks(run);
		player.release();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else audioManager.abandonAudioFocus(afChangeListener);
	}
}
