/*
 * Shows the ayat of one juz in a list and plays each row's audio asset one after another. onCreate
 * reads the juz number from the "Juz" intent extra, loads its rows through the database helper,
 * starts playback at row 0 and wires up the list, the buttons and both seek bars. Playback state
 * lives in the player field and in currentRow. playCurrentRow and the item-click handler each
 * replace the player and attach a completion listener that advances currentRow, loads the next
 * asset, re-registers itself on the new player and scrolls the list. Row views reread the display
 * preferences and the favourite state on every bind, and a long click toggles that state.
 * initControls requests audio focus, and onDestroy abandons it, releases the player and cancels
 * the seek bar refresh loop.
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
import android.widget.AdapterView.OnItemLongClickListener;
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

public class List_jozha extends Activity{
		    ImageView sizefull, ziad, kam, play_button, pause_button,rep;
			/**
			 * currentRow indexes verse_list for the ayah being played. playCurrentRow, both
			 * completion chains, the delayed scroll and the play and pause probes all read it; the
			 * juz buttons and item clicks overwrite it.
			 */
			int juzNumber,currentRow; 
			Typeface my_font;
			/**
			 * It is created while the activity is constructed, so it posts to the main thread.
			 * seekUpdation reposts run on it, and onDestroy removes run from it.
			 */
			Handler seekHandler = new Handler();
	        private LinearLayout awer;
			private database db;
			private MediaPlayer player;	
			private ListView contentListView;
			/**
			 * Each map is one row from db.getTableOfjozha. The code reads the keys "Arabic",
			 * "Verse" and "Trans" through the adapter, "Sot" as the audio asset path, "surex" for
			 * the header, "id" as the favourite key, and "Juz". The field is replaced when the juz
			 * changes, and the listeners read it when an event fires, so they always see the
			 * newest list.
			 */
			private List<HashMap<String, Object>> verse_list;		
			TextView namesure,namejox;	
			 String font;
			private SharedPreferences sp;
			 /**
			  * These hold the last values an adapter's getView read from the "setting"
			  * preferences. The long-click handler reuses color when it unmarks a row, so it gets
			  * whatever the most recent bind read.
			  */
			 public int color , colorha , size , space ,colortarjome,colorhatarjome;
			 SeekBar seek_bar;
			 private SeekBar volumeSeekbar = null;
			 private AudioManager audioManager = null;
			 boolean rushan;
			 /**
			  * isRepeat is applied with setLooping to the current player when toggled, and to each
			  * player created by playCurrentRow or an item click.
			  */
			 private boolean  isRepeat = false;
			 private boolean  fullscreen = false;
			/**
			 * focusLock guards the flags set from the API 26+ focus request result.
			 * playbackNowAuthorized records an immediate grant and playbackDelayed records a
			 * delayed one.
			 */
			final Object focusLock = new Object();
			boolean playbackDelayed = false;
			boolean playbackNowAuthorized = false;
			boolean resumeOnFocusGain = false;

		     /**
		      * focusRequest is built only on API 26 and above in initControls, and onDestroy
		      * passes it back to abandonAudioFocusRequest.
		      */
		     AudioFocusRequest focusRequest;
		    AudioAttributes  playbackAttributes;
			@SuppressLint("NewApi")
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.list_ayat);
				contentListView = this.findViewById(R.id.tblstory);	
				play_button = this.findViewById(R.id.image33);
				pause_button = this.findViewById(R.id.image44);
				// The handler pauses first and only then probes whether the current row's asset
				// opens. If openFd throws, or if currentRow is outside verse_list, the catch shows
				// the dialog from layout ertegha.
				pause_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
			        	player.pause();
			        	 // the current ayah's audio asset is missing in the free version
			        	 try {
							// The descriptor is opened only to test that the asset exists and is
							// closed at once; nothing is played from it here.
							AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));					
							 afd.close();							 
						} catch (Exception e) {
							 // A new dialog is built for every press that fails the probe.
							 final Dialog dl =new Dialog(List_jozha.this,R.style.custt_dialog);
							 dl.setContentView(R.layout.ertegha);
							 
							 dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟"); 
							 dl.show();
							 Button ens=dl.findViewById(R.id.enss);
							 Button save=dl.findViewById(R.id.savee);
							 
								save.setOnClickListener( new OnClickListener() {
									
									public void onClick(View arg0) {
										// This opens Main.linkert with ACTION_VIEW in whichever
										// app handles that URI; the dialog itself stays open.
										Intent next = new Intent(Intent.ACTION_VIEW);
										next.setData(Uri.parse(Main.linkert));
										startActivity(next);
										
									}
								});
								
								
					    	     
					    	 ens.setOnClickListener(new OnClickListener() {		
					    	     public void onClick(View arg0) {
					    	     // cancel dismisses the dialog. No cancel listener is set, so
					    	     // nothing else runs.
					    	     dl.cancel();
					    		 }});
						}
						
					}
				});
				play_button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
			        	// start resumes the current player. The probe below runs regardless, so
			        	// the dialog appears on every press for as long as the asset cannot be
			        	// opened.
			        	player.start();
			        	 try {
							AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));					
							 afd.close();							 
						} catch (Exception e) {
							 final Dialog dl =new Dialog(List_jozha.this,R.style.custt_dialog);
							 dl.setContentView(R.layout.ertegha);
							 
							 dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟"); 
							 dl.show();
							 Button ens=dl.findViewById(R.id.enss);
							 Button save=dl.findViewById(R.id.savee);
							 
								save.setOnClickListener( new OnClickListener() {
									
									public void onClick(View arg0) {
										Intent next = new Intent(Intent.ACTION_VIEW);
										next.setData(Uri.parse(Main.linkert));
										startActivity(next);
										
									}
								});
								
								
					    	     
					    	 ens.setOnClickListener(new OnClickListener() {		
					    	     public void onClick(View arg0) {
					    	     dl.cancel();
					    		 }});
						}
					}
				});
				namesure = this.findViewById(R.id.namesure);
				TextView sabeti = this.findViewById(R.id.sabeti);
				TextView motaghayer = this.findViewById(R.id.motaghayer);
				namejox = this.findViewById(R.id.namejox);
				motaghayer.setText("جز");
			   // The helper is opened here and closed again after list setup, while each getView
			   // opens and closes it for its own row.
			   db = new database(this.getBaseContext());	
				Bundle data = this.getIntent().getExtras();		
				db.open();		
				// The "Juz" extra must be a decimal string; anything else makes parseInt throw and
				// the activity fails to open. The next and previous buttons keep juzNumber between 1
				// and 30.
				juzNumber = Integer.parseInt(data.getString("Juz"));
				// Rows are loaded with the raw extra string, while juzNumber keeps the parsed
				// value that the juz buttons use.
				verse_list = db.getTableOfjozha(data.getString("Juz"));	
				String name= data.getString("Juz");	
				// The header shows the raw extra text here; the juz buttons later take it from row
				// 0's "Juz" value instead.
				namesure.setText(name);
				// currentRow still holds its default 0 here, so the header shows the first row's
				// "surex". An empty list would throw at this point.
				namejox.setText((String) verse_list.get(currentRow).get("surex"));
				// Each call creates a new Typeface from the nazanin.ttf asset. If that asset is
				// missing, createFromAsset throws and onCreate fails.
				namesure.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf")); 
				namejox.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf")); 
				motaghayer.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf")); 
				sabeti.setTypeface(Typeface.createFromAsset(getAssets(),
						"nazanin.ttf")); 
			    // Playback of row 0 starts before the list is built, so audio begins as soon as
			    // the activity opens. A missing asset is swallowed inside playCurrentRow, and then
			    // no sound plays.
			    playCurrentRow();				
		// These arrays map the row keys, in order, to the row_ayat views: Arabic to storyman,
		// Verse to shomare and Trans to tarjome.
		final String[] from = new String[] {     
                "Arabic" ,	"Verse","Trans"};
		final int[] to = new int[] {
	                R.id.storyman ,R.id.shomare  , R.id.tarjome};
				
				// getView lets SimpleAdapter bind the text first and then restyles the row. Every
				// branch sets the backgrounds of arabic and shomare, so a recycled view never
				// keeps an earlier row's colours.
				SimpleAdapter adb= new SimpleAdapter (
		                this.getBaseContext () , verse_list , R.layout.row_ayat , from  , to ){
		            @Override
		            public View getView(int position, View convertView, ViewGroup parent) {
		            View view = super.getView(position, convertView, parent);
		            final TextView  arabic = view.findViewById(R.id.storyman );
		            final TextView  tarjome = view.findViewById(R.id.tarjome);	   
		            final TextView  shomare = view.findViewById(R.id.shomare);
					// Preferences are reread on every bind, so changed settings take effect once
					// rows are redrawn. The values also overwrite the activity fields.
					sp = getApplicationContext()
							.getSharedPreferences("setting", MODE_PRIVATE);
					 // The "font?" value is joined with ".ttf" and loaded from assets, so the
					 // default loads OsmanTaha.ttf.
					 font = sp.getString("font?", "OsmanTaha");
					 my_font = Typeface.createFromAsset(
							getAssets(), font+".ttf");
					// The default size is 20, which setTextSize reads as sp. The default extra
					// line spacing is 1 pixel, with a multiplier of 1.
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
					 // The id value goes through toString and parseInt, so it can be stored as any
					 // type whose text is a number; any other text throws.
					 int id = Integer.parseInt(verse_list.get(position).get("id").toString());
					 // A state of 1 means the ayah is marked. Marked rows get the pale green
					 // #e3fede and other rows get the preference colour.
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
					// The keep-screen-on flag is added on each bind while "rushan?" is true, which
					// is the default; nothing in this class clears it.
					rushan = sp.getBoolean("rushan?", true);	
					if (rushan)
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
					// When translation is allowed, arabic and shomare keep the preference colours
					// set above. Otherwise the translation view is hidden and the alternating
					// colours below replace them.
					if(setting.isTranslationAllowed(getApplicationContext())){
						tarjome.setVisibility(View.VISIBLE);
						
					}else{
						
						tarjome.setVisibility(View.GONE);
					// without translation, rows alternate their background colour
					if((position % 2) == 0 ) {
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
						}}	
	
		            return view;
		        }
		    };
		    
		    contentListView.setAdapter(adb);
			// This closes the connection opened before loading; later getView calls open their
			// own.
			db.close();
		ziad = this.findViewById(R.id.nexno);
		ziad.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {			
				// juzNumber runs from 1 to 30; from 30 the button only shows a toast.
				if (juzNumber>29){		
					Toast.makeText(getApplicationContext(), "جز آخر",Toast.LENGTH_SHORT).show();
					return;}
					  // Only a playing player is stopped and reset; playCurrentRow then replaces the field
					  // with a new MediaPlayer either way.
					  if (player.isPlaying()) {	
						  player.stop();
					  player.reset();		
					  }
				// The database stays open across the reload and is closed once the new adapter and
				// playback are in place.
				db.open();
				juzNumber++;
				// The adapter is rebuilt because verse_list now refers to a new list, while the
				// old adapter still holds the previous one.
				verse_list = db.getTableOfjozha(String.valueOf(juzNumber));
				
				 // Rows bind the same way as with the adapter in onCreate. getView reads the
				 // verse_list field, so it indexes the list this adapter was built over.
				 final SimpleAdapter ads= new SimpleAdapter (
				                getBaseContext () , verse_list , R.layout.row_ayat , from  , to ){
				            @Override
				            public View getView(int position, View convertView, ViewGroup parent) {
				            View view = super.getView(position, convertView, parent);
				            final TextView  arabic = view.findViewById(R.id.storyman);
				            final TextView  tarjome = view.findViewById(R.id.tarjome);
				            final TextView  shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext()
									.getSharedPreferences("setting", MODE_PRIVATE);
							 font = sp.getString("font?", "OsmanTaha");
							 my_font = Typeface.createFromAsset(
										getAssets(), font+".ttf");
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
							if (rushan)
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
							if(setting.isTranslationAllowed(getApplicationContext())){
								tarjome.setVisibility(View.VISIBLE);
								
							}else{
								
								tarjome.setVisibility(View.GONE);
							if((position % 2) == 0 ) {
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
								}}	
			
				            return view;
				        }
				    };
				    contentListView.setAdapter(ads);
				    // Both headers come from row 0 of the new list, so an empty result would throw
				    // here.
				    namesure.setText((String) verse_list.get(0).get("Juz"));	
					namejox.setText((String) verse_list.get(0).get("surex"));
					 // currentRow must be reset before playCurrentRow, otherwise playback would continue at
					 // the old index inside the new part.
					 currentRow=0;
				    // playCurrentRow releases the previous juz's player and starts row 0 of the
				    // new one.
				    playCurrentRow();
						db.close();	
			}
			});
		kam = this.findViewById(R.id.preno);
		kam.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// The handler goes back only while juzNumber is above 1; at 1 the else branch
				// shows a toast and nothing changes. For example, pressing at juz 2 loads juz 1
				// and plays its first ayah.
				if(juzNumber>1){
				// The teardown, reload, rebind and restart mirror the next button, moving to the
				// previous juz instead.
				if (player.isPlaying()) {	
					  player.stop();
				  player.reset();		
				  }
				db.open();
				juzNumber--;
				verse_list = db.getTableOfjozha(String.valueOf(juzNumber));
				
				 final SimpleAdapter adf= new SimpleAdapter (
				                getBaseContext () , verse_list , R.layout.row_ayat , from  , to ){
				            @Override
				            public View getView(int position, View convertView, ViewGroup parent) {
				            View view = super.getView(position, convertView, parent);
				            final TextView  arabic = view.findViewById(R.id.storyman);
				            final TextView  tarjome = view.findViewById(R.id.tarjome);
				            final TextView  shomare = view.findViewById(R.id.shomare);
							sp = getApplicationContext()
									.getSharedPreferences("setting", MODE_PRIVATE);
							 font = sp.getString("font?", "OsmanTaha");
							 my_font = Typeface.createFromAsset(
										getAssets(), font+".ttf");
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
							if (rushan)
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
							if(setting.isTranslationAllowed(getApplicationContext())){
								tarjome.setVisibility(View.VISIBLE);
								
							}else{
								
								tarjome.setVisibility(View.GONE);
							if((position % 2) == 0 ) {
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
								}}	
				            return view;
				        }
				    };
				    contentListView.setAdapter(adf);
					namesure.setText((String) verse_list.get(0).get("Juz"));
					namejox.setText((String) verse_list.get(0).get("surex"));
					currentRow=0;
				
				    playCurrentRow();
					db.close();	
					
				}
				else
					Toast.makeText(getApplicationContext(), "جز اول", Toast.LENGTH_SHORT).show();	
				
			}
			});
		rep = this.findViewById(R.id.rep);
		rep.setOnClickListener(new OnClickListener() {
			
			// Looping is set on the player that exists now, and the icon switches between repon
			// and repoff to show the state.
			public void onClick(View arg0) {
				
				if(isRepeat){
					isRepeat=false;
					Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();
	           player.setLooping(false);
	           rep.setImageResource(R.drawable.repoff);
				}
				else{
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "تکرار روشن شد", Toast.LENGTH_SHORT).show();
				player.setLooping(true);
				rep.setImageResource(R.drawable.repon);
				}
				
			}
			});
		contentListView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	
		    	 // The tapped position becomes currentRow first, so the asset load, the header
		    	 // text and the completion chain all start from the tapped ayah.
		    	 currentRow= position;
		    	   // reset returns the player to its idle state. Inside the try, release then
		    	   // frees it and a new MediaPlayer takes its place.
		    	   player.reset();
		    	  if(player.isPlaying())
				   player.stop();		   
				   db.open();				
					try {  
						 player.release();
						 player = new MediaPlayer();
						// Any failure here, a missing asset included, shows the same dialog as the
						// play and pause buttons. The new player then stays without a data source.
						AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));					
		                 if(afd !=null){
		                	 namejox.setText((String) verse_list.get(currentRow).get("surex"));				 
							player.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(),
									afd.getLength());
							afd.close();
							// prepare blocks until the player is ready, so start can follow
							// directly.
							player.prepare();
							player.start();}
						else
							player.stop();	
					} catch (Exception e) {
						 final Dialog dl =new Dialog(List_jozha.this,R.style.custt_dialog);
						 dl.setContentView(R.layout.ertegha);
						 
						 dl.setTitle("برای پخش صوت کل قرآن، مایل به ارتقا نسخه کامل هستید؟"); 
						 dl.show();
						 Button ens=dl.findViewById(R.id.enss);
						 Button save=dl.findViewById(R.id.savee);
						 
							save.setOnClickListener( new OnClickListener() {
								
								public void onClick(View arg0) {
									Intent next = new Intent(Intent.ACTION_VIEW);
									next.setData(Uri.parse(Main.linkert));
									startActivity(next);
									
								}
							});
							
							
				    	     
				    	 ens.setOnClickListener(new OnClickListener() {		
				    	     public void onClick(View arg0) {
				    	     dl.cancel();
				    		 }});			
									
					}			
					 // A looping player stays in the started state at the end of its stream. It
					 // therefore keeps repeating the tapped ayah and never reaches the completion
					 // handler below.
					 if (isRepeat)
				         	player.setLooping(true); 				
				           // when an ayah finishes, play the next one and scroll to it
				           player.setOnCompletionListener(new OnCompletionListener() {
				               // Inside the handler, player is the field, not mp. The old player
				               // is reset and released, and a new one takes its place for the next
				               // row.
				               public void onCompletion(MediaPlayer mp) {
				        	   player.reset();
				        	   if (player.isPlaying()) {	
									  player.stop(); }                   			           				               
				                 // The index moves to the next ayah before loading it. Past the
				                 // last row, get throws, the index steps back to that row and
				                 // playback simply ends there.
				                 currentRow++;
				                 try {
									 player.release();
									 player = new MediaPlayer();
				                 
				 				    AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));							
				                  if(afd !=null){
				                	  namejox.setText((String) verse_list.get(currentRow).get("surex"));
									 player.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(),
											afd.getLength());
									 afd.close();
									 player.prepare();
									 player.start();}
				                  else {			                	  
				                         player.stop();  } 	
				                		  // The list scrolls to currentRow 100 ms later, and an
				                		  // exception thrown before this line skips the scroll.
				                		  // Failures other than running past the end, such as an
				                		  // asset that cannot be opened, are swallowed; the new
				                		  // player then never completes, and the sequence ends at
				                		  // that row.
				                		  timerDelayRunForScroll(100);
				                	   }catch(IndexOutOfBoundsException e){
				                	   	currentRow--;
				                	   }catch(Exception e){		
										}	
				     				  // The listener re-registers itself on the new player,
				     				  // because it was attached to the released one. This is what
				     				  // carries the sequence from row to row.
				     				  player.setOnCompletionListener(this);		  			  
								
					    		}
							});	
				           // This closes the connection opened at the start of the click; nothing
				           // in between reads the database.
				           db.close();	}
		            });
		// The hardware volume keys now adjust the music stream, which is the same stream the
		// volume seek bar controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initControls();
		// seekUpdation starts only if the current row's asset opens. Nothing else here starts it,
		// so otherwise the playback seek bar never refreshes.
		try {
			   			
			AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));							
		    afd.close();
		    seekUpdation();
		} catch (Exception e1) {}
		// A long press toggles the pressed row's favourite flag in the database and recolours only
		// that row's Arabic text, without rebinding the list.
		contentListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				 final TextView  arabic = v.findViewById(R.id.storyman);
				db.open();
				
				 int id = Integer.parseInt(verse_list.get(pos).get("id").toString());
				
				
				
				if (db.getVerseFavoriteState(id) == 1) {
					db.setVerseFavoriteState(id, 0);
					Toast.makeText(getApplicationContext(),
							"از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
					// An unmarked row goes back to the preference colour, or to the
					// alternating colour when the translation is hidden.
					arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext()) ? color
							: Color.parseColor(pos % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
				} else {
					db.setVerseFavoriteState(id, 1);
					Toast.makeText(getApplicationContext(),
							"به لیست نشانه گذاری اضافه شد",Toast.LENGTH_SHORT).show();
					arabic.setBackgroundColor(Color.parseColor("#e3fede"));
				}
				
				db.close();
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}

		});
		// The button hides the awer bar and both juz buttons, or shows them again, and swaps its
		// own icon to match.
		awer = this.findViewById(R.id.awer);
		sizefull = this.findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fullscreen){
					fullscreen=false;
					Toast.makeText(getApplicationContext(),"از تمام صفحه خارج شد",Toast.LENGTH_SHORT).show();
					awer.setVisibility(View.VISIBLE);
					ziad.setVisibility(View.VISIBLE);
					kam.setVisibility(View.VISIBLE);
					sizefull.setImageResource(R.drawable.size);
					}
				else{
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
	
	// plays the audio of the current ayah and moves on to the next one when it ends
	public void playCurrentRow(){		
		try{
		// Any earlier player is released first. On the first call, from onCreate, player is still
		// null.
		if (player != null) player.release();
		player = new MediaPlayer();		
     // This throws if currentRow is outside verse_list or the asset cannot be opened. Both cases
     // fall into the empty catch and leave the new player silent.
     AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));						
     if(afd !=null){	
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				afd.close();
				player.prepare();
				player.start();}
			else 	
				player.stop();	
		} catch (Exception e) {				}	
		 // This runs after the try, so the repeat setting reaches the new player even when loading
		 // failed.
		 if (isRepeat)
	         	player.setLooping(true); 
		 // The chain is the same as the one an item click sets: reset, release, replace, advance,
		 // load, scroll, then re-register.
		 player.setOnCompletionListener(new OnCompletionListener() {
               public void onCompletion(MediaPlayer mp) {
        	   player.reset();
        	   if (player.isPlaying()) {	
					  player.stop(); }
        	   
                 try {
                	 player.release();
                	 player = new MediaPlayer();
                 if(player !=null){
                 // The index is advanced inside the try; past the end, the catch steps it back
                 // to the last row.
                 currentRow++;
				 AssetFileDescriptor afd = getAssets().openFd((String) verse_list.get(currentRow).get("Sot"));							
                  if(afd !=null){
                	  namejox.setText((String) verse_list.get(currentRow).get("surex"));
					 player.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(),
							afd.getLength());
					 afd.close();
					 player.prepare();
					 player.start();}
                  else {		                	  
				  player.stop();   }   
                  
                 }  	
                 timerDelayRunForScroll(100);
        		  
        	   }catch(IndexOutOfBoundsException e){
        	   	currentRow--;
        	   }catch(Exception e){		
				}	
 				  player.setOnCompletionListener(this);		  			  
			
	    		}
			});		
	}
	
	/**
	 * A new Handler is bound to the calling thread's looper, which is the main thread here. The
	 * runnable reads currentRow when it runs, not when it is posted.
	 */
	public void timerDelayRunForScroll(long time) {
		Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try {	
						// setSelection moves the list so the row is shown; any error is ignored.
						contentListView.setSelection(currentRow);		
					}
					
					catch (Exception e) {
					}
				}
			}, time);
		}
	
	@SuppressLint("NewApi")
	private void initControls()
	{
		try
		{
			volumeSeekbar = findViewById(R.id.seekBar22);
			  audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			int res;			
 // From API 26 the request uses AudioFocusRequest with delayed gain allowed, and the result is
 // recorded under focusLock. Older versions use the stream-based call with the same listener.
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
    	        res = audioManager.requestAudioFocus(focusRequest);
    	        synchronized(focusLock) {
    	            if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
    	                playbackNowAuthorized = false;
    	            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
    	                playbackNowAuthorized = true;
    	               
    	            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
    	                playbackDelayed = true;
    	                playbackNowAuthorized = false;
    	            }}}
 else
	res = audioManager.requestAudioFocus(
			
            afChangeListener,
                               
            AudioManager.STREAM_MUSIC,
                              
            AudioManager.AUDIOFOCUS_GAIN);
			// The seek bar runs from 0 to the music stream's maximum index and starts at the
			// current volume. For example, with a maximum of 15 and a volume of 7, the thumb
			// starts near the middle.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setOnSeekBarChangeListener(
					new OnSeekBarChangeListener()
					{
						
						public void onStopTrackingTouch(SeekBar arg0)
						{
							 
						}
						
						public void onStartTrackingTouch(SeekBar arg0)
						{
							 
						}
						
						public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
						{
							// Flag 0 changes the volume without showing the system volume panel.
							// The listener is attached after setProgress, so the initial value
							// does not trigger it.
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);
						}
					});}
		catch (Exception e)
		{
			// Any failure, such as a missing view, is printed, and the setup steps after it are
			// skipped.
			e.printStackTrace();
		}
	}
	
	// refreshes the playback seek bar every 100 ms
	public void seekUpdation() {	
		// The view is looked up again on every tick. Its maximum follows the duration of whichever
		// player is current, so the bar adapts when a new ayah starts.
		seek_bar = findViewById(R.id.seekBar11);
		     seek_bar.setMax(player.getDuration());
		     seek_bar.setProgress(player.getCurrentPosition());
	         // run calls seekUpdation again, so this reposts itself every 100 ms until onDestroy.
	         seekHandler.postDelayed(run, 100);
	         // The listener is replaced on every tick. Only user drags call seekTo, so the
	         // periodic setProgress above does not feed back into the player.
	         seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        	
	        	@Override
	        	public void onStopTrackingTouch(SeekBar seek_bar) { 	}
	        	    
	        	@Override
	           	public void onStartTrackingTouch(SeekBar seek_bar) {         	}
	        	    
	        	@Override
	        	public void onProgressChanged(SeekBar seek_bar, int progress,boolean fromUser) {
	        		
	        	   if(fromUser)
	        	   {player.seekTo(progress);
	        		seek_bar.setProgress(progress);
	        	     }
	        	}
	        	    
	          });    
	}
	

	/**
	 * This runnable bridges the handler to seekUpdation; onDestroy removes this same instance to
	 * end the loop.
	 */
	Runnable run = new Runnable() {
	    @SuppressLint("NewApi")
		@Override
	    public void run() {
	        seekUpdation();
	    }
	};
	AudioManager.OnAudioFocusChangeListener afChangeListener =  new AudioManager.OnAudioFocusChangeListener() {

		@SuppressLint("NewApi")
		@Override
            public void onAudioFocusChange(int focusChange) {
                // Both permanent and transient loss pause the player. Other changes, a regain
                // included, do nothing, so playback does not resume by itself.
                if (focusChange==AudioManager.AUDIOFOCUS_LOSS) {
player.pause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
player.pause();
                }

            }
    };

	public void onBackPressed() {
		// System.exit(0) ends the whole process after the normal back handling, which also closes
		// any other activity in it.
		super.onBackPressed();
		System.exit(0);

	}
	@SuppressLint("NewApi")
	@Override
		public
		void onDestroy() {
			super.onDestroy();
			// The runnable is removed before the player is released, so no later tick reads the
			// released player.
			seekHandler.removeCallbacks(run);
			player.release();
			 
			// Focus is abandoned through the same API that initControls used to request it.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				audioManager.abandonAudioFocusRequest(focusRequest);
			else audioManager.abandonAudioFocus(afChangeListener);
			
		 }
	
		}
