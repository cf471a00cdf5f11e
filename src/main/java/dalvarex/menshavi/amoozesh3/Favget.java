/*
 * Shows one chapter's verses from the database in a ListView and plays each verse's audio asset
 * with a MediaPlayer, moving on to the next row when a clip ends. The "Chapter" and "Verse" intent
 * extras pick the starting chapter and row. The ziad and kam buttons reload verse_list for the
 * next or previous chapter and rebuild the adapter. Click handlers, playCurrentRow and the
 * completion listeners all share player, currentRow and verse_list, and they replace player with a
 * new instance on each verse change. initControls ties a volume bar to STREAM_MUSIC and requests
 * audio focus, seekUpdation polls the position bar every 100 ms, and onDestroy undoes both.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class Favget extends Activity {
	int chapterNumber;
	private SeekBar volumeSeekbar = null;
	private ListView contentListView;
	TextView namesure;
	/**
	 * Rows of the current chapter. The adapter shows "Arabic", "Verse" and "Trans", "Sot" is the
	 * asset path opened for audio, "surex" is the title text and "id" is the key for favorite
	 * lookups. The whole list is replaced on a chapter change, and getView reads this field rather
	 * than a captured copy.
	 */
	private List<HashMap<String, Object>> verse_list;
	private database db;
	/**
	 * The current MediaPlayer, shared by all handlers. Verse changes release it and assign a new
	 * instance, so listeners read this field when they run instead of holding an old reference.
	 */
	private MediaPlayer player;
	private SharedPreferences sp;
	Typeface my_font;
	/**
	 * size, space and the four colors are rewritten from the "setting" preferences on each getView
	 * call. The defaults rgb(231,248,255) and rgb(243,236,215) equal the "#e7f8ff" and "#f3ecd7"
	 * row stripes used when translation is hidden.
	 */
	public int size;
	public int space;
	public int color;
	public int colorha,colortarjome,colorhatarjome;
	boolean rushan;
	String font;
	private EditText suresearch;
	ImageView rep,goe,sizefull;
	private AudioManager audioManager = null;
	/**
	 * Toggled by rep and reapplied with setLooping to each newly built player, because a fresh
	 * MediaPlayer starts with looping off.
	 */
	private boolean isRepeat = false;
	/**
	 * Toggled by sizefull; when true, awer, ziad and kam are hidden.
	 */
	private boolean fullscreen = false;
	ImageView ziad,kam;
	SeekBar seek_bar;
	Handler seekHandler = new Handler();
	/**
	 * Together with seekUpdation this forms a 100 ms polling loop: run calls seekUpdation, which
	 * posts run again, until onDestroy removes it.
	 */
	Runnable run = new Runnable()
	{
		@SuppressLint("NewApi")
		@Override
		public void run() 
		{

			seekUpdation();
		}
	};
	ImageView play_button,pause_button;
	/**
	 * Held while initControls records the API 26+ focus result in playbackNowAuthorized and
	 * playbackDelayed.
	 */
	final Object focusLock = new Object();
	int currentRow;
	boolean playbackDelayed = false;
	boolean playbackNowAuthorized = false;
	boolean resumeOnFocusGain = false;
	private LinearLayout awer;
	@SuppressLint("NewApi")
	AudioAttributes playbackAttributes;
	AudioFocusRequest focusRequest;
	/**
	 * Pauses on permanent or transient focus loss. Other focus changes, such as a later gain, fall
	 * through with no action, so playback does not restart on its own.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
				@SuppressLint("NewApi")
				public void onAudioFocusChange(int focusChange) {
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						player.pause();

					} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						player.pause();

					}
				}
			};
	/**
	 * Order matters here: the extras fill verse_list and currentRow before playCurrentRow runs,
	 * and the adapter is set before the delayed scroll fires, because posted runnables run only
	 * after onCreate returns.
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ayatsure);
		contentListView = findViewById(R.id.tblstory);
		play_button = this.findViewById(R.id.image33);
		pause_button = this.findViewById(R.id.image44);
		// Pauses the current player, then opens and closes the current row's "Sot" asset as an
		// existence probe. If the probe throws, the dialog below is shown instead.
		pause_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				player.pause();
				try {
					// The descriptor is closed at once, so this only tests that the asset can be
					// opened. A missing asset or an out-of-range currentRow both end in the catch.
					AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
					afd.close();
				} catch (Exception e1) {


					// The dialog has two buttons: save opens Main.linkert with ACTION_VIEW, and
					// ens cancels the dialog.
					final Dialog dl = new Dialog(Favget.this,R.style.custt_dialog);

					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);

					save.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent next =new Intent(Intent.ACTION_VIEW);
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

		// Resumes the existing player instance rather than rebuilding it, then runs the same asset
		// probe as the pause button.
		play_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				player.start();
				try {
					AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
					afd.close();
				} catch (Exception e1) {


					final Dialog dl = new Dialog(Favget.this,R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);

					save.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent next =new Intent(Intent.ACTION_VIEW);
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
		// The database is opened for the initial query and closed at the end of onCreate after the
		// adapter is attached. Later code reopens it around each use.
		db = new database(getBaseContext());
		// Both "Chapter" and "Verse" must be present as strings. If the intent has no extras, data
		// is null and the calls below throw.
		Bundle data = getIntent().getExtras();
		db.open();
		// chapterNumber holds the chapter number that the next/previous buttons step through; "Chapter"
		// must parse as an int or the activity fails to start.
		chapterNumber = Integer.parseInt(data.getString("Chapter"));
		verse_list = db.getTableOfContentha(data.getString("Chapter"));	
		namesure = findViewById(R.id.namesure);

		// Reads index currentRow before the lines below assign it from "Verse", so the title always comes
		// from row 0, which is fine since every row of one chapter shares the same "surex" value.
		namesure.setText((String) verse_list.get(currentRow).get("surex"));

		// "Verse" is 1-based: for example, "7" gives currentRow 6. A non-numeric value throws
		// NumberFormatException, and the activity fails to start.
		String verse = data.getString("Verse");
		currentRow = Integer.parseInt(verse) -1;
		// The runnable reads currentRow when it fires, 100 ms after onCreate has returned and the
		// adapter is in place.
		timerDelayRunForScroll(100);
		// Starts audio before the list has an adapter; playCurrentRow only needs verse_list and
		// currentRow.
		playCurrentRow();
		suresearch = findViewById(R.id.suresearch);
		goe = findViewById(R.id.goe);
		goe.setVisibility(View.GONE);
		// Starting a search gives the field focus, forces the soft keyboard, stops audio and shows
		// goe, the button that submits the search.
		suresearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Touch focus is enabled only while a search is in progress; goe and the Done
				// action turn it off again.
				suresearch.setFocusableInTouchMode(true);
				suresearch.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(suresearch, InputMethodManager.SHOW_FORCED);
				if(player.isPlaying()){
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
				if(player.isPlaying()){
					player.stop();
				}
				// Although this is posted before currentRow is reassigned below, the runnable runs
				// after this click handler returns, so it scrolls to the searched row.
				timerDelayRunForScroll(100);
				InputMethodManager imm = 
						(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Empty input skips parsing, so playCurrentRow replays the current verse. A number
				// past the last row, such as "300", sets currentRow to 299, and playCurrentRow's
				// catch swallows the resulting index error.
				if(suresearch.getText().length()>0){
					// Search input is a 1-based verse number; "5" selects row 4. Text that is not
					// an int keeps the current verse.
					try {
						currentRow = Integer.parseInt(suresearch.getText().toString().trim())-1;
					} catch (NumberFormatException e) {
					}
				}
				suresearch.setText("");
				playCurrentRow();
				goe.setVisibility(View.GONE);
			}
		});
		// Mirrors the goe handler for the keyboard's action key.
		suresearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is EditorInfo.IME_ACTION_DONE; other action ids do nothing here.
				if(actionId==6) {
					// Unlike goe, empty input does nothing here: no stop and no replay.
					if(suresearch.getText().length()>=1){
						if(player.isPlaying()){
							player.stop();
						}
						suresearch.setFocusableInTouchMode(false);
						suresearch.clearFocus();
						timerDelayRunForScroll(100);
						InputMethodManager imm = 
								(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						;
						try {
							currentRow = Integer.parseInt(suresearch.getText().toString().trim())-1;
						} catch (NumberFormatException e) {
						}
						suresearch.setText("");
						goe.setVisibility(View.GONE);
						playCurrentRow();
					}
				}
				// Returning true consumes the editor action whatever its id.
				return true;
			}
		});

		// Maps "Arabic" to storyman, "Verse" to shomare and "Trans" to tarjome, by array position.
		String [] from = {"Arabic","Verse","Trans"};
		int [] to={R.id.storyman,R.id.shomare,R.id.tarjome};
		// getView lets SimpleAdapter bind the text, then restyles the row. The favorite color
		// "#e3fede" takes priority for the Arabic text. When translation is hidden, rows alternate
		// stripes by position instead of using the preference colors.
		SimpleAdapter adb = new SimpleAdapter(getBaseContext(), verse_list, R.layout.row_ayat, from, to){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView arabic = view.findViewById(R.id.storyman);
				TextView tarjome = view.findViewById(R.id.tarjome);
				TextView shomare = view.findViewById(R.id.shomare);
				// Preferences and the typeface are reloaded on each bind, so setting changes show
				// up on the next scroll without rebuilding the adapter.
				sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
				font = sp.getString("font?", "OsmanTaha");
				// The "font?" preference names an asset: the default loads "OsmanTaha.ttf", so any
				// stored value needs a matching .ttf file in assets.
				my_font = Typeface.createFromAsset(getAssets(), font+".ttf"); 
				size = sp.getInt("size", 20);
				space = sp.getInt("space", 1);
				color = sp.getInt("color",Color.rgb(231,248,255));	
				colorha = sp.getInt("colorha",Color.BLACK);
				colortarjome= sp.getInt("colortarjome",Color.rgb(243,236,215));	
				colorhatarjome = sp.getInt("colorhatarjome",Color.BLACK);
				arabic.setTextSize(size);
				// setLineSpacing(add, mult): space is added as extra pixels while the multiplier
				// stays 1, so the default space of 1 adds one pixel per line.
				arabic.setLineSpacing(space,1);
				arabic.setTypeface(my_font);
				arabic.setTextColor(colorha);
				// getView runs after onCreate has closed the database, so each favorite lookup
				// opens and closes it around the query.
				db.open();
				// toString() before parsing accepts the id whether the row map holds it as a
				// String or a number.
				int id= Integer.parseInt(verse_list.get(position).get("id").toString());
				if (db.getVerseFavoriteState(id) == 1){
					arabic.setBackgroundColor(Color.parseColor("#e3fede"));
				} else {
					arabic.setBackgroundColor(color);
				}
				db.close();
				shomare.setTextSize(size);
				shomare.setBackgroundColor(color);
				shomare.setTextColor(colorha);
				shomare.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
				tarjome.setTextSize(size);
				tarjome.setLineSpacing(space,1);
				tarjome.setTextColor(colorhatarjome);
				tarjome.setBackgroundColor(colortarjome);

				// "rushan?" defaults to true. The keep-screen-on flag is added to the window, and
				// nothing in this class clears it.
				rushan = sp.getBoolean("rushan?", true);
				if(rushan){
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				// With translation hidden, row position picks the stripe: position 4 is even and
				// gets "#e7f8ff", position 3 gets "#f3ecd7". A favorite then recolors only the
				// Arabic text; shomare keeps the stripe.
				if(!setting.isTranslationAllowed(getApplicationContext())){
					tarjome.setVisibility(View.GONE);
					if(position % 2 ==0){
						arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
						shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
						db.open();
						if (db.getVerseFavoriteState(id) == 1){
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						} 
						db.close();
					}

					else{
						arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
						;
						shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
						db.open();
						if (db.getVerseFavoriteState(id) == 1){
							arabic.setBackgroundColor(Color.parseColor("#e3fede"));
						} 
						db.close();
					}
				}
				else{
					tarjome.setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
		contentListView.setAdapter(adb);
		db.close();
		// ziad moves forward one chapter; kam below moves back one, down to chapter 1.
		ziad = findViewById(R.id.nexno);
		ziad.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// chapterNumber runs from 1 to 114; at 114 there is no next chapter, so only a toast is
				// shown.
				if(chapterNumber > 113){
					Toast.makeText(getApplicationContext(),"سوره آخر", Toast.LENGTH_SHORT).show();
				}
				else{
					// The player is only stopped if it is playing, but playCurrentRow below
					// releases whichever instance is current.
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					chapterNumber = chapterNumber+1;
					// chapterNumber+"" turns the int back into the string key the database query takes,
					// matching the "Chapter" extra used at startup.
					verse_list = db.getTableOfContentha(chapterNumber+"");
					// Same styling logic as adb. The new adapter reads the verse_list field, which
					// now holds the new chapter's rows.
					SimpleAdapter ads = new SimpleAdapter(getBaseContext(), verse_list, R.layout.row_ayat, from, to){
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
							font = sp.getString("font?", "OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(), font+".ttf"); 
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							color = sp.getInt("color",Color.rgb(231,248,255));	
							colorha = sp.getInt("colorha",Color.BLACK);
							colortarjome= sp.getInt("colortarjome",Color.rgb(243,236,215));	
							colorhatarjome = sp.getInt("colorhatarjome",Color.BLACK);
							arabic.setTextSize(size);
							arabic.setLineSpacing(space,1);
							arabic.setTypeface(my_font);
							arabic.setTextColor(colorha);
							db.open();
							int id= Integer.parseInt(verse_list.get(position).get("id").toString());
							if (db.getVerseFavoriteState(id) == 1){
								arabic.setBackgroundColor(Color.parseColor("#e3fede"));
							} else {
								arabic.setBackgroundColor(color);
							}
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
							tarjome.setTextSize(size);
							tarjome.setLineSpacing(space,1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);

							rushan = sp.getBoolean("rushan?", true);
							if(rushan){
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}

							if(!setting.isTranslationAllowed(getApplicationContext())){
								tarjome.setVisibility(View.GONE);
								if(position % 2 ==0){
									arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1){
										arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									} 
									db.close();
								}

								else{
									arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
									;
									shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1){
										arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									} 
									db.close();
								}
							}
							else{
								tarjome.setVisibility(View.VISIBLE);
							}
							return view;
						}
					};
					contentListView.setAdapter(ads);
					// Row 0 supplies the title, so an empty result for the chapter would throw
					// here.
					namesure.setText((String) verse_list.get(0).get("surex"));
					// A new chapter always starts from its first verse; playCurrentRow() starts playing it
					// at once.
					currentRow = 0;
					playCurrentRow();
					db.close();
				}
			}
		});
		kam = findViewById(R.id.preno);
		kam.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Chapter 1 is the lower bound; at 1 only a toast is shown.
				if(chapterNumber > 1){
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					db.open();
					chapterNumber =chapterNumber - 1;
					verse_list = db.getTableOfContentha(chapterNumber+"");
					SimpleAdapter adf = new SimpleAdapter(getBaseContext(), verse_list, R.layout.row_ayat, from, to){

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							TextView arabic = view.findViewById(R.id.storyman);
							TextView tarjome = view.findViewById(R.id.tarjome);
							TextView shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
							font = sp.getString("font?", "OsmanTaha");
							my_font = Typeface.createFromAsset(getAssets(), font+".ttf"); 
							size = sp.getInt("size", 20);
							space = sp.getInt("space", 1);
							color = sp.getInt("color",Color.rgb(231,248,255));	
							colorha = sp.getInt("colorha",Color.BLACK);
							colortarjome= sp.getInt("colortarjome",Color.rgb(243,236,215));	
							colorhatarjome = sp.getInt("colorhatarjome",Color.BLACK);
							arabic.setTextSize(size);
							arabic.setLineSpacing(space,1);
							arabic.setTypeface(my_font);
							arabic.setTextColor(colorha);
							db.open();
							int id= Integer.parseInt(verse_list.get(position).get("id").toString());
							if (db.getVerseFavoriteState(id) == 1){
								arabic.setBackgroundColor(Color.parseColor("#e3fede"));
							} else {
								arabic.setBackgroundColor(color);
							}
							db.close();
							shomare.setTextSize(size);
							shomare.setBackgroundColor(color);
							shomare.setTextColor(colorha);
							shomare.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));
							tarjome.setTextSize(size);
							tarjome.setLineSpacing(space,1);
							tarjome.setTextColor(colorhatarjome);
							tarjome.setBackgroundColor(colortarjome);
							rushan = sp.getBoolean("rushan?", true);
							if(rushan){
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
							if(!setting.isTranslationAllowed(getApplicationContext())){
								tarjome.setVisibility(View.GONE);
								if(position % 2 ==0){
									arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
									shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1){
										arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									} 
									db.close();
								}

								else{
									arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
									shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
									db.open();
									if (db.getVerseFavoriteState(id) == 1){
										arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									} 
									db.close();
								}
							}
							else{
								tarjome.setVisibility(View.VISIBLE);
							}
							return view;
						}
					};
					contentListView.setAdapter(adf);
					namesure.setText((String) verse_list.get(0).get("surex"));
					currentRow = 0;
					playCurrentRow();
					db.close();
				}
				else{
					Toast.makeText(getApplicationContext(), "سوره اول", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Sets looping on the current player right away and stores the choice in isRepeat so the
		// next player built gets the same setting.
		rep = findViewById(R.id.rep);
		rep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();

					player.setLooping(false);

					rep.setImageResource(R.drawable.repoff);
				} else {
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "تکرار روشن شد", Toast.LENGTH_SHORT).show();

					player.setLooping(true);

					rep.setImageResource(R.drawable.repon);
				}
			}
		});

		// Plays the tapped row. The completion listener set below replaces the one that
		// playCurrentRow would attach, because playCurrentRow is not called on this path.
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentRow = position;
				// reset() comes before a new player is built so the old instance stops producing
				// sound. The old instance is then released and replaced.
				player.reset();
				if(player.isPlaying()){
					player.stop();
				}
				db.open();
				try
				{
					player.release();
					player=new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
					// A failed openFd throws, which leads to the upgrade dialog; the else branch
					// covers a null descriptor.
					if (afd != null) {
						player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
						afd.close();
						player.prepare();
						player.start();
					} else {
						player.stop();
					}
				}
				catch(Exception e){
					final Dialog dl = new Dialog(Favget.this,R.style.custt_dialog);
					dl.setContentView(R.layout.ertegha);
					dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
					dl.show();
					Button ens = dl.findViewById(R.id.enss);
					Button save = dl.findViewById(R.id.savee);
					save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent next =new Intent(Intent.ACTION_VIEW);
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
				// Looping is set on the new instance after it has been created, since setLooping
				// affects only the player it is called on.
				if(isRepeat){
					player.setLooping(true);
				}
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.reset();
						if(player.isPlaying()){
							player.stop();
						}
						// Auto-advance to the next verse. On the last row, get(currentRow) throws
						// IndexOutOfBounds, the index steps back to that row and playback stops.
						currentRow = currentRow +1;
						try
						{
							player.release();
							player=new MediaPlayer();
							AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
							if (afd != null) {
								player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
								afd.close();
								player.prepare();
								player.start();

							} else {
								player.stop();

							}
							// Scrolls to the newly started row once playback is under way.
							timerDelayRunForScroll(100);
						}
						catch(IndexOutOfBoundsException e){
							currentRow--;
						}
						catch(Exception e){

						}

						// The listener was attached to the player that has just been released, so
						// it is registered again on the new instance to keep the chain going.
						player.setOnCompletionListener(this);
					}
				});
				db.close();
			}
		});
		//add seek bar 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initControls();
		// The position bar is polled only if the starting row's asset opens; otherwise
		// seekUpdation is not started from here.
		try {
			AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
			afd.close();
			seekUpdation();
		} catch (Exception e1) {
			//do nothing
		}
		// Long press toggles the favorite state between 0 and 1 and repaints the Arabic text right
		// away with the colors getView would choose. For example, removing a favorite on row 3
		// with translation hidden gives "#f3ecd7". color holds the value from the most recent
		// getView.
		contentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View vi, int pos, long arg3) {
				TextView arabic = vi.findViewById(R.id.storyman);
				db.open();
				int id= Integer.parseInt(verse_list.get(pos).get("id").toString());
				if (db.getVerseFavoriteState(id) == 1){
					db.setVerseFavoriteState(id, 0);
					Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
					arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext()) ? color
							: Color.parseColor(pos % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
				} else {
					db.setVerseFavoriteState(id, 1);
					Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
					arabic.setBackgroundColor(Color.parseColor("#e3fede"));
				}
				db.close();
				return true;
			}
		});
		awer = findViewById(R.id.awer);
		sizefull= findViewById(R.id.sizefull);
		// Hiding awer, ziad and kam gives the list more of the screen; pressing again restores
		// them and swaps the icon back.
		sizefull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(fullscreen){
					fullscreen = false;
					Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
					awer.setVisibility(View.VISIBLE);
					ziad.setVisibility(View.VISIBLE);
					kam.setVisibility(View.VISIBLE);
					sizefull.setImageResource(R.drawable.size);
				}else{
					fullscreen = true;
					Toast.makeText(getApplicationContext(), "تمام صفحه شد", Toast.LENGTH_SHORT).show();
					awer.setVisibility(View.GONE);
					ziad.setVisibility(View.GONE);
					kam.setVisibility(View.GONE);
					sizefull.setImageResource(R.drawable.size2);
				}

			}
		});
	}//end oncreate

	/**
	 * Starts playback of row currentRow on a new player and wires auto-advance. Any failure, such
	 * as a missing asset or a bad index, is swallowed, leaving player unprepared but non-null.
	 */
	public void playCurrentRow(){
		try
		{
			// player is null only on the first call from onCreate.
			if (player != null) player.release();
			player=new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));

			// The clip comes from an offset and length inside the asset, so the descriptor can be
			// closed right after setDataSource and before prepare.
			if (afd != null) {
				player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
				player.start();

			} else {
				player.stop();

			}
			// Scrolls the list to the row that has just started.
			timerDelayRunForScroll(100);
		}
		catch(Exception e){


		}
		if(isRepeat){
			player.setLooping(true);
		}
		// On completion the finished player is reset and released, and the next row starts on a
		// new instance. Trace with 7 rows: after row 6 ends, currentRow becomes 7, get throws
		// IndexOutOfBounds, and currentRow returns to 6, leaving a fresh player with no data.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				player.reset();
				if(player.isPlaying()){
					player.stop();
				}
				try
				{
					player.release();
					player=new MediaPlayer();
					if(player != null){
						// The index increments before the open, so currentRow moves even when the
						// next asset is missing; a later list tap resets it.
						currentRow = currentRow +1;
						AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));

						if (afd != null) {
							player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
							afd.close();
							player.prepare();
							player.start();

						} else {
							player.stop();

						}
					}

					timerDelayRunForScroll(100);
				}
				catch(IndexOutOfBoundsException e){
					currentRow--;
				}
				catch(Exception e){

				}

				// Re-registers this listener on the replacement player so that auto-advance
				// continues.
				player.setOnCompletionListener(this);
			}
		});

	}

	/**
	 * Posts a setSelection(currentRow) after time ms on the calling thread's Looper, here the UI
	 * thread. currentRow is read when the runnable fires, not when it is posted.
	 */
	public void  timerDelayRunForScroll(long time) {
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			public void run() { 
				try
				{
					contentListView.setSelection(currentRow);
				}
				catch(Exception e)
				{

				}

			} 
		}, time); 
	} 

	/**
	 * Links the volume bar to the STREAM_MUSIC index and requests audio focus with
	 * afChangeListener.
	 */
	@SuppressLint("NewApi")
	private void initControls() 
	{
		try
		{
			volumeSeekbar = 
					findViewById(R.id.seekBar22); 

			// Initialize the Audio Manager and get the maximum volume index for the 
			// STREAM_MUSIC stream type.
			audioManager = (AudioManager)
					getSystemService(Context.AUDIO_SERVICE);
			// API 26 (O) and later use AudioFocusRequest; older versions call the stream-type
			// overload instead.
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

				// Only the API 26+ path records the result. The older call's return value is
				// discarded.
				int res = audioManager.requestAudioFocus(focusRequest);
				synchronized(focusLock) {
					if (res 
							== AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						playbackNowAuthorized = false;
					} else if (res
							== AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						playbackNowAuthorized = true;
					} else if (res
							== AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
						playbackDelayed = true;
						playbackNowAuthorized = false;
					}
				}
			}
			else {
				audioManager.requestAudioFocus(afChangeListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			}
			// The bar's range equals the stream's volume index range, so if the maximum is 15,
			// progress 15 is full volume.
			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			volumeSeekbar.setMax(maxVolume);

			// Set the SeekBar progress to match the current volume
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			// add a progress listener to track when the progress changes
			volumeSeekbar
			.setOnSeekBarChangeListener(
					new OnSeekBarChangeListener() 
					{ 
						@Override 
						public void onStopTrackingTouch(SeekBar arg0) 
						{ 
						} 

						@Override 
						public void onStartTrackingTouch(SeekBar arg0) 
						{ 
						} 

						// when the progress changes update the audio 
						// manager stream volume
						@Override 
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean arg2) 
						{ 
							// A flags value of 0 changes the volume without showing the system
							// volume UI.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, 
									progress, 0); 
						} 
					});
		}
		catch(Exception e)
		{
			// Any failure skips the rest of the setup, leaving the bar unbound.
			e.printStackTrace();
		}
	}
	//seek bar function/////////////////////
	public void seekUpdation()
	{
		// Reschedules itself every 100 ms through run, polling the current player, so the bar
		// follows whichever MediaPlayer is current, until onDestroy removes the callback.
		seek_bar = findViewById(R.id.seekBar11);
		// The bar works in milliseconds: an 8000 ms clip sets the max to 8000, and the progress is
		// the playback position. The max is refreshed on each tick, so it follows the new player's
		// duration after a verse change.
		seek_bar.setMax(player.getDuration());

		seek_bar.setProgress( player.getCurrentPosition());
		seekHandler.postDelayed(run, 100);

		// The listener is reattached on each 100 ms tick, replacing the previous one.
		seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{


			@Override
			public void onStopTrackingTouch(SeekBar seek_bar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek_bar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seek_bar, int progress,
					boolean fromUser) 
			{
				// setProgress calls from the poll pass fromUser false, so only the user's drags
				// seek the player.
				if (fromUser)
				{
					player.seekTo(progress);
					seek_bar.setProgress(progress);
				}
			}
		});
	}


	/**
	 * After super finishes the activity, System.exit(0) ends the whole process.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.exit(0);
	}
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The poll is removed before release so no later tick reads the released player.
		seekHandler.removeCallbacks(run);
		player.release();
		// Focus is abandoned with the API that matches the one initControls used to request it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			audioManager.abandonAudioFocusRequest(focusRequest);
		}
		else {
			audioManager.abandonAudioFocus(afChangeListener);
		}
	}
}
