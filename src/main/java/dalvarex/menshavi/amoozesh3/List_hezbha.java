/*
 * Shows the verses of one hezb, chosen by the "Hezb" intent extra, in a list loaded from the
 * database, and plays each row's audio from the asset named by its "Sot" field. onCreate does the
 * setup: it fills verse_list, starts row 0 through playCurrentRow, builds the styled adapter, and
 * wires play, pause, next and previous hezb, repeat, fullscreen, row tap (play that verse) and
 * long press (toggle favorite). The state they share is verse_list, currentRow and the player
 * field, which the handlers read when they run, so a replaced player or list is picked up by all
 * of them. Completion listeners advance currentRow and play the next verse until the list ends,
 * while a 100 ms runnable keeps the seek bar in step with the current player. initControls
 * requests audio focus and binds the volume bar, and onDestroy stops the seek loop, releases the
 * player and gives focus back.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class List_hezbha extends Activity {
    /**
     * The MediaPlayer for the current verse. Each new verse gets a new instance after the old one
     * is released. The button, focus, seek and completion handlers all go through this field, so
     * they act on whichever instance is current.
     */
    private MediaPlayer player;
    private ListView contentListView;
    private database db;
    private SharedPreferences sp;
    private LinearLayout awer;
    /**
     * Preference values copied on each getView call. The long-press handler reuses color as the
     * non-favorite background when translation is shown, so it holds whatever the last rendered
     * row read.
     */
    String font;
    public int size;
    public int space;
    public int color;
    public int colorha;
    public int colorhatarjome;
    public int colortarjome;
    Typeface my_font;
    SeekBar seek_bar;
    /**
     * Posts run on the thread that created the activity. onDestroy removes the pending post so the
     * seek loop ends with the screen.
     */
    Handler seekHandler = new Handler();
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Toggled by the repeat button. While it is set, playCurrentRow and the row-tap handler call
     * setLooping(true) on each new player they make.
     */
    private boolean isRepeat = false;
    private boolean fullscreen = false;
    /**
     * Index in verse_list of the verse being played. Row taps set it, completion handlers move it
     * by one, and next and previous reset it to 0. timerDelayRunForScroll scrolls the list to it.
     */
    int currentRow;
    TextView namesure;
    ImageView rep;
    ImageView pause_button;
    ImageView play_button;
    ImageView ziad;
    ImageView kam;
    ImageView sizefull;
    /**
     * Guards the two playback flags that initControls writes after its audio focus request.
     */
    final Object focusLock = new Object();
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    boolean resumeOnFocusGain = false;
    /**
     * The hezb currently shown. The next and previous buttons change it by one and reload
     * verse_list from it.
     */
    int hezbNumber;
    boolean rushan;
    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;
    TextView namejox;
    private List<HashMap<String, Object>> verse_list;
    /**
     * Each run calls seekUpdation, which posts run again 100 ms later. Once started, the seek bar
     * refreshes about ten times a second until onDestroy removes the callback.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };

    //AUDIOFOCUS_LOSS
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener(){
        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {
            // Both permanent and transient loss pause the current player. Gain, ducking and any
            // other change fall through with no action, so playback stays paused after focus
            // returns until play is pressed.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                player.pause();
            }
            //LOSS_TRANCIENT
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.pause();
            }

        }

    };
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayat);

        contentListView = findViewById(R.id.tblstory);
        play_button=findViewById(R.id.image33);
        pause_button=findViewById(R.id.image44);
        // Pauses, then opens and closes the current row's asset only to test whether it can be
        // opened. If openFd throws, a dialog appears: its save button opens Main.linkert through
        // an ACTION_VIEW intent, and its ens button cancels the dialog.
        pause_button.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                player.pause();
                try{
                    AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
                    afd.close();
                }catch(Exception e) {
                    final Dialog dl = new Dialog(List_hezbha.this,R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
                    dl.show();
                    Button ens=dl.findViewById(R.id.enss);
                    Button save=dl.findViewById(R.id.savee);
                    save.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            // The intent goes to whatever app handles the parsed URI. The dialog
                            // itself stays open behind it.
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);
                        }
                    });
                    ens.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });
                }
            }
        });
        // Same asset test and dialog as the pause button, done after starting the player.
        play_button.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                player.start();
                try{
                    AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
                    afd.close();
                }catch(Exception e) {
                    final Dialog dl = new Dialog(List_hezbha.this,R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
                    dl.show();
                    Button ens=dl.findViewById(R.id.enss);
                    Button save=dl.findViewById(R.id.savee);
                    save.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);
                        }
                    });
                    ens.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });

                }


            }

        });

        // motaghayer gets a fixed label, while namesure and namejox show the hezb value and the
        // current row's surex value.
        namesure=findViewById(R.id.namesure);
        TextView sabeti=findViewById(R.id.sabeti);
        TextView motaghayer=findViewById(R.id.motaghayer);
        namejox=findViewById(R.id.namejox);
        motaghayer.setText("حزب");
        // db is opened and closed around each use. In onCreate it stays open from the open call
        // below until the adapter has been set.
        db = new database(getBaseContext());


        Bundle data = getIntent().getExtras();

        db.open();
        // The "Hezb" extra must be present and numeric. A missing extras bundle or non-numeric
        // text throws here before the screen is built. hezbNumber is the number the next and previous
        // buttons step from.
        hezbNumber = Integer.parseInt(data.getString("Hezb"));
        // Each map in verse_list is one verse, with the keys "Arabic", "Verse", "Trans", "id",
        // "Sot" (the asset path of its audio), "surex" and "Hezb".
        verse_list = db.getTableOfhezbha(data.getString("Hezb"));

        namesure.setText(data.getString("Hezb"));
        // currentRow is still 0 here, so the header shows the first row's value. An empty hezb
        // table makes this get(0) throw.
        namejox.setText((String) verse_list.get(currentRow).get("surex"));

        // The header labels use the fixed nazanin font. The verse text uses the font chosen in the
        // preferences.
        Typeface headerFont =Typeface.createFromAsset(getAssets(),"nazanin.ttf");
        sabeti.setTypeface(headerFont);
        motaghayer.setTypeface(headerFont);
        namesure.setTypeface(headerFont);
        namejox.setTypeface(headerFont);



        // Starts row 0's audio before the adapter exists, since playCurrentRow needs only
        // verse_list and currentRow.
        playCurrentRow();

        // The map keys bind in order to the three row TextViews: Arabic to storyman, Verse to
        // shomare, Trans to tarjome.
        String[] from = { "Arabic" ,"Verse","Trans"};

        int[] to = { R.id.storyman,R.id.shomare,R.id.tarjome };
        // SimpleAdapter fills in the texts. The getView override then restyles each row from the
        // "setting" preferences and the favorite flag whenever the row is shown, so changed
        // settings appear as rows are redrawn.
        @SuppressWarnings("deprecation")

        SimpleAdapter adb = new SimpleAdapter(getBaseContext(), verse_list, R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView,

                                ViewGroup parent) {
                // super.getView binds the texts through from and to. The rest of this method only
                // changes style and visibility.
                View view = super.getView(position, convertView, parent);
                TextView arabic = view.findViewById(R.id.storyman);
                TextView tarjome = view.findViewById(R.id.tarjome);
                TextView shomare = view.findViewById(R.id.shomare);
                // The "font?" value names an asset, so "OsmanTaha" loads
                // "OsmanTaha.ttf" and an unknown name makes createFromAsset fail.
                sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                // Defaults when a key is unset: text size 20, one extra pixel of line spacing,
                // light backgrounds and black text for both Arabic and translation.
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                color = sp.getInt("color", Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", Color.BLACK);
                colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);



                // The size is read as sp, the TextView default unit, so the default 20 means 20
                // sp.
                arabic.setTextSize(size);
                // space is extra spacing in pixels with multiplier 1, so the default 1 adds one
                // pixel between lines.
                arabic.setLineSpacing(space, 1);
                arabic.setTypeface(my_font);
                arabic.setTextColor(colorha);

                // The connection is opened and closed for each row to read its favorite flag.
                // State 1 gives the Arabic view the #e3fede background. Any other state gives it
                // the "color" preference.
                db.open();
                // The "id" value arrives as an Object and is turned into the int key the favorite
                // calls take. A non-numeric id throws here.
                int id = Integer.parseInt(verse_list.get(position).get("id").toString());
                if (db.getVerseFavoriteState(id) == 1)
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                else
                    arabic.setBackgroundColor(color);
                db.close();

                shomare.setTextSize(size);
                shomare.setBackgroundColor(color);
                shomare.setTextColor(colorha);
                shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                tarjome.setTextSize(size);
                tarjome.setLineSpacing(space, 1);
                tarjome.setTextColor(colorhatarjome);
                tarjome.setBackgroundColor(colortarjome);




                // When "rushan?" is true, which is the default, the window keeps the screen on.
                // The flag is added on every row render, and no code here clears it.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }




                // With translation turned off, the translation view leaves the layout and rows are
                // striped by position: even rows get #e7f8ff and odd rows #f3ecd7, so position 3
                // gets #f3ecd7. The favorite check is repeated because the stripe overwrote the
                // color set above.
                if(!setting.isTranslationAllowed(getApplicationContext())) {
                    tarjome.setVisibility(View.GONE);
                    if (position % 2 == 0) {
                        arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                        // favorite color
                        db.open();
                        if (db.getVerseFavoriteState(id) == 1)
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        db.close();
                    } else {
                        arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));

                        // favorite color
                        db.open();
                        if (db.getVerseFavoriteState(id) == 1)
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        db.close();
                    }


                }
                else
                {
                    // Row views are recycled through convertView, so a row that was hidden earlier
                    // must be made VISIBLE again here.
                    tarjome.setVisibility(View.VISIBLE);

                }

                return view;
            }
        };

        contentListView.setAdapter(adb);
        // Closes the connection opened before the list was loaded. getView and the handlers reopen
        // it when they need it.
        db.close();



        // Next hezb: reloads verse_list for hezbNumber + 1, puts a new adapter on the list,
        // updates both headers and plays from row 0.
        ziad = findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {

                // Hezb numbers run 1 to 120. The button advances only while hezbNumber is at most 119,
                // so the last reachable hezb is 120.
                if(hezbNumber>119)
                {
                    Toast.makeText(getApplicationContext(),"حزب آخر", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The current audio is stopped and reset only if it is playing. playCurrentRow below
                    // replaces the player object in either case.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }

                    db.open();
                    hezbNumber = hezbNumber+1;
                    // The list for the new hezb replaces verse_list, which the click, long-click
                    // and completion handlers all read. They follow the new hezb from here on.
                    verse_list = db.getTableOfhezbha(hezbNumber+"");

                    // This adapter repeats the first adapter's styling for the new list. A styling
                    // change must be made in all three getView bodies to stay consistent.
                    SimpleAdapter ads = new SimpleAdapter(getBaseContext(),
                            verse_list, R.layout.row_ayat, from, to) {

                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView arabic = view.findViewById(R.id.storyman);
                            TextView tarjome = view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);

                            db.open();
                            int id = Integer.parseInt(verse_list.get(position).get("id").toString());
                            if (db.getVerseFavoriteState(id) == 1)
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            else
                                arabic.setBackgroundColor(color);
                            db.close();


                            shomare.setTextSize(size);
                            shomare.setBackgroundColor(color);
                            shomare.setTextColor(colorha);
                            shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                            tarjome.setTextSize(size);
                            tarjome.setLineSpacing(space, 1);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);




                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }




                            if(!setting.isTranslationAllowed(getApplicationContext())) {
                                tarjome.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                                    // favorite color
                                    db.open();
                                    if (db.getVerseFavoriteState(id) == 1)
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                } else {
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));

                                    // favorite color
                                    db.open();
                                    if (db.getVerseFavoriteState(id) == 1)
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                }


                            }
                            else
                            {
                                tarjome.setVisibility(View.VISIBLE);

                            }

                            return view;

                        }

                    };


                    // Setting a new adapter redraws the list from the top using the new
                    // verse_list.
                    contentListView.setAdapter(ads);
                    // The header switches to the hezb value stored in the row, and currentRow
                    // restarts at 0, so playCurrentRow plays the new hezb from its first verse.
                    namesure.setText((String) verse_list.get(0).get("Hezb"));
                    namejox.setText((String) verse_list.get(0).get("surex"));
                    currentRow = 0;
                    playCurrentRow();



                    // Closes the connection opened before the reload.
                    db.close();

                }





            }
        });


        // Previous hezb: mirrors the next button, stepping down only while hezbNumber is above 1,
        // so hezb 1 is the lowest reachable. Otherwise a toast is shown.
        kam = findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {

                if(hezbNumber>1)
                {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }

                    db.open();
                    hezbNumber = hezbNumber-1;
                    verse_list = db.getTableOfhezbha(hezbNumber+"");

                    // Third copy of the row styling, used for the previous-hezb list.
                    SimpleAdapter adf = new SimpleAdapter(getBaseContext(),
                            verse_list, R.layout.row_ayat, from, to) {

                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView arabic = view.findViewById(R.id.storyman);
                            TextView tarjome = view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);

                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);

                            db.open();
                            int id = Integer.parseInt(verse_list.get(position).get("id").toString());
                            if (db.getVerseFavoriteState(id) == 1)
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            else
                                arabic.setBackgroundColor(color);
                            db.close();


                            shomare.setTextSize(size);
                            shomare.setBackgroundColor(color);
                            shomare.setTextColor(colorha);
                            shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

                            tarjome.setTextSize(size);
                            tarjome.setLineSpacing(space, 1);
                            tarjome.setTextColor(colorhatarjome);
                            tarjome.setBackgroundColor(colortarjome);




                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }




                            if(!setting.isTranslationAllowed(getApplicationContext())) {
                                tarjome.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));

                                    // favorite color
                                    db.open();
                                    if (db.getVerseFavoriteState(id) == 1)
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                } else {
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));

                                    // favorite color
                                    db.open();
                                    if (db.getVerseFavoriteState(id) == 1)
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    db.close();
                                }


                            }
                            else
                            {
                                tarjome.setVisibility(View.VISIBLE);

                            }

                            return view;

                        }

                    };


                    contentListView.setAdapter(adf);
                    namesure.setText((String) verse_list.get(0).get("Hezb"));
                    namejox.setText((String) verse_list.get(0).get("surex"));
                    currentRow = 0;
                    playCurrentRow();



                    db.close();

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"حزب اول", Toast.LENGTH_SHORT).show();
                }





            }
        });


        // Repeat toggle: flips isRepeat, shows a toast, sets looping on the current player and
        // swaps the icon between repoff and repon.
        rep = findViewById(R.id.rep);
        rep.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if(isRepeat) {
                    isRepeat=false;
                    Toast.makeText(getApplicationContext(),"تکرار خاموش شد",Toast.LENGTH_SHORT).show();
                    // Looping is set on the current player only. Players made later pick it up
                    // through the isRepeat checks in playCurrentRow and the item click handler.
                    player.setLooping(false);
                    rep.setImageResource(R.drawable.repoff);
                }
                else
                {

                    isRepeat=true;
                    Toast.makeText(getApplicationContext(),"تکرار روشن شد",Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    rep.setImageResource(R.drawable.repon);
                }

            }
        });


        // Tapping a row plays that verse on a new MediaPlayer and sets up a completion chain that
        // continues with the rows after it. Any failure while opening or preparing the asset shows
        // the same dialog as the play and pause buttons.
        contentListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Set first, so the asset lookup and the completion chain both start from the
                // tapped row.
                currentRow = position;
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                db.open();

                try {
                    // The old player is released before the field is replaced, which frees its
                    // native resources. Handlers that read player later see the new instance.
                    player.release();
                    player = new MediaPlayer();
                    AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));

                    if (afd != null) {
                        namejox.setText((String) verse_list.get(currentRow).get("surex"));
                        // The start offset and length pick out this asset's bytes inside the file
                        // the descriptor points to, so all three values are passed.
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // setDataSource keeps its own reference to the file, so the descriptor can
                        // be closed before prepare.
                        afd.close();
                        // prepare is synchronous and blocks the UI thread until the asset is ready
                        // to play.
                        player.prepare();
                        player.start();

                    } else {
                        player.stop();
                    }
                }catch(Exception e){
                    final Dialog dl = new Dialog(List_hezbha.this,R.style.custt_dialog);
                    dl.setContentView(R.layout.ertegha);
                    dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟");
                    dl.show();
                    Button ens=dl.findViewById(R.id.enss);
                    Button save=dl.findViewById(R.id.savee);
                    save.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            Intent next = new Intent(Intent.ACTION_VIEW);
                            next.setData(Uri.parse(Main.linkert));
                            startActivity(next);
                        }
                    });
                    ens.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            dl.cancel();
                        }
                    });
                }



                // With looping on, MediaPlayer restarts the verse itself instead of calling
                // onCompletion, so while repeat is on the chain below does not move to the next
                // row.
                if (isRepeat)
                    player.setLooping(true);

                // After each verse finishes, this advances currentRow and plays the next one, then
                // re-attaches this same listener to the new player to keep the chain going. Past
                // the last row, get throws, the index steps back to that row, and the fresh player
                // is never started, so the chain ends.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        player.reset();
                        if (player.isPlaying()) {
                            player.stop();
                        }


                        currentRow++;
                        try{
                            player.release();
                            player = new MediaPlayer();
                            AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));

                            if (afd != null) {
                                namejox.setText((String) verse_list.get(currentRow).get("surex"));
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                player.start();

                            } else {
                                player.stop();
                            }
                            // Scrolls the list to the new currentRow after 100 ms.
                            timerDelayRunForScroll(100);
                        }catch(IndexOutOfBoundsException e){
                            currentRow--;
                        }catch(Exception e){}

                        player.setOnCompletionListener(this);
                    }
                });

                // Closes the connection opened at the start of this handler.
                db.close();
            }


        });
        // While this activity is in front, the hardware volume keys adjust the music stream, the
        // same stream the volume bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs after playCurrentRow, so the volume bar and focus request are set up once row 0's
        // audio has already been started.
        initControls();


        // The seek bar loop starts only if row 0's asset can be opened. Otherwise seekUpdation is
        // never called and the bar stays idle.
        try {
            AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
            afd.close();
            seekUpdation();
        }catch(Exception e){}



        // A long press flips the verse's favorite flag in the database and repaints only that
        // row's Arabic background, with the colors getView would choose. Returning true consumes
        // the event, so no item click follows.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View vi, int pos,
                                           long arg3) {

                TextView arabic = vi.findViewById(R.id.storyman);

                db.open();
                int id=Integer.parseInt(verse_list.get(pos).get("id").toString());
                if(db.getVerseFavoriteState(id)==1){
                    db.setVerseFavoriteState(id, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                    // An unfavorited row goes back to color when translation is shown, and
                    // otherwise to the stripe for its parity. For example, pos 4 gets #e7f8ff.
                    arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext()) ? color
                            : Color.parseColor(pos % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
                }
                else{
                    db.setVerseFavoriteState(id, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                }
                db.close();



                return true;
            }
        });


        // The fullscreen toggle hides or shows the awer panel and both hezb navigation buttons.
        // The list and the other controls are left as they are.
        awer = findViewById(R.id.awer);
        sizefull = findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(fullscreen) {
                    fullscreen=false;
                    Toast.makeText(getApplicationContext(),"از تمام صفحه خارج شد",Toast.LENGTH_SHORT).show();
                    awer.setVisibility(View.VISIBLE);
                    ziad.setVisibility(View.VISIBLE);
                    kam.setVisibility(View.VISIBLE);
                    sizefull.setImageResource(R.drawable.size);
                }
                else
                {

                    fullscreen=true;
                    Toast.makeText(getApplicationContext(),"تمام صفحه شد",Toast.LENGTH_SHORT).show();
                    awer.setVisibility(View.GONE);
                    ziad.setVisibility(View.GONE);
                    kam.setVisibility(View.GONE);
                    sizefull.setImageResource(R.drawable.size2);

                }
            }
        });

    }


    /**
     * Plays the audio for row currentRow on a new MediaPlayer. If the asset is missing, the
     * exception is swallowed and player is left as an unprepared instance.
     */
    public void playCurrentRow(){
        // Releasing before replacing frees the old player's native resources. The null check
        // covers the first call from onCreate, when no player exists yet.
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                player.start();

            } else {
                player.stop();
            }
        }catch(Exception e){

        }
        // Runs after the try, so the new player follows the repeat state even when the asset
        // failed to open.
        if (isRepeat)
            player.setLooping(true);
        // Works like the completion chain set in the row-tap handler, so a change to one usually
        // needs the same change in the other.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        // currentRow is advanced before the lookup, so the next verse plays. Past
                        // the end of the list, get throws and playback stops there.
                        currentRow++;
                        AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));

                        if (afd != null) {
                            namejox.setText((String) verse_list.get(currentRow).get("surex"));
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            player.prepare();
                            player.start();

                        } else {
                            player.stop();
                        }


                    }
                    // Scrolls the list to the verse just started, 100 ms from now.
                    timerDelayRunForScroll(100);
                }catch(IndexOutOfBoundsException e){
                    // Undoes the step past the end, so currentRow stays within the list. With 10
                    // rows, 10 falls back to 9.
                    currentRow--;
                }catch(Exception e){}
                player.setOnCompletionListener(this);
            }
        });



    }
    /**
     * Selects row currentRow in the list after time milliseconds. currentRow is read when the
     * runnable runs, not when it is posted, and any exception from setSelection is swallowed.
     */
    public void timerDelayRunForScroll(long time) {
        // Each call makes a new Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try{
                    contentListView.setSelection(currentRow);
                }catch(Exception e){}
            }
        }, time);
    }



    /**
     * Looks up the volume bar, requests audio focus for media playback and binds the bar to the
     * music stream volume. Any exception is printed, and the steps after it are skipped.
     */
    @SuppressLint("NewApi")
    private void initControls() {
        try {
            volumeSeekbar = findViewById(R.id.seekBar22);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);



            //Request audio focus for playback
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the request goes through an AudioFocusRequest built with media
                // attributes. It is kept in focusRequest because onDestroy must abandon that same
                // object.
                playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                // Accepting delayed gain lets the system answer AUDIOFOCUS_REQUEST_DELAYED instead
                // of failing when focus can't be granted yet.
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(afChangeListener)
                                .build();

                int res = audioManager.requestAudioFocus(focusRequest);
                // The result is recorded under focusLock: a failed or delayed request leaves
                // playbackNowAuthorized false, and a delayed one also sets playbackDelayed.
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
            }
            else
            {
                // Older versions use the listener-based request. onDestroy abandons focus with the
                // same listener.
                audioManager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            }



            // The bar runs from 0 to the stream's maximum index, so one step is one volume step.
            // The current level is set before the listener is attached, so this setup does not
            // change the volume.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar arg0) {
                }
                public void onStartTrackingTouch(SeekBar arg0) {
                }
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flags 0 change the volume without showing the system volume panel or playing
                    // a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the seek bar's range to the current player's duration in milliseconds and its position
     * to the playback position, then posts run to repeat in 100 ms. Because it reads the player
     * field each time, the bar follows whichever verse is playing. For example, a 6000 ms verse at
     * 1500 ms shows a quarter-full bar.
     */
    public void seekUpdation() {
        seek_bar=findViewById(R.id.seekBar11);
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        // The listener is attached again on every refresh. It seeks only for user drags, so the
        // setProgress calls made by the refresh itself do not move playback.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {
            }

            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                if(fromUser){
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }

        });

    }
    /**
     * After the normal back handling, System.exit(0) ends the whole app process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
    }
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        // Removes the seek loop first, so no later run reaches the released player. It then
        // releases the player and abandons focus through the API initControls used, picked by the
        // same version check.
        super.onDestroy();
        seekHandler.removeCallbacks(run);
        player.release();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        else
        {
            audioManager.abandonAudioFocus(afChangeListener);
        }

    }


}
