/*
 * Shows a home grid of ten tiles and turns the tapped position into one action: it starts a list,
 * settings, about, search, favourites or contact screen, or for position 4 opens a web page in
 * another app. onCreate also reads a flag from private preferences and, if the flag is unset,
 * stores true and shows a one-time intro dialog. Pressing back ends the whole process.
 */
package dalvarex.menshavi.amoozesh3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Home screen: a grid of ten tiles whose labels and icons come from the parallel arrays labels and
 * imageId, and whose click position picks the screen to open.
 */
public class Main extends Activity {
	Animation animZoomIn;
	GridView grid;
	TextView text;
	Toast toast;
	private boolean introShown;
	/**
	 * KEY_PREF names the preferences file and KEY_PREF_BOOLEAN the flag inside it. Renaming either
	 * makes the read default to false, so the intro shows once more on existing installs.
	 */
	public static final String KEY_PREF = "this_is_uniq_my_key";
	public static final String KEY_PREF_BOOLEAN = "this_is_uniq_my_key_boolean";
	/**
	 * labels and imageId are paired by index in the adapter, and onItemClick maps positions 0 to 9
	 * to fixed screens. Reordering an entry without moving its branch opens the wrong screen.
	 */
	String[] labels = { "به ترتیب سوره", "به ترتیب جز", "به ترتیب صفحه",
			"به ترتیب حزب", "ارتقا به نسخه کامل", "تنظیمات", "توضیحات", "جستجو",
			"نشانه گذاری","تماس با ما" };
	int[] imageId = { R.drawable.aag, R.drawable.ooo, R.drawable.asli,
			R.drawable.far, R.drawable.erte, R.drawable.sett, R.drawable.ttt,
			R.drawable.searc, R.drawable.hot,R.drawable.bbb };
static String linkert = "https://shop.example/full-version/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		CustomGrid adapter = new CustomGrid(Main.this, labels, imageId);
		grid = findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position outside 0 to 9 matches no branch and does nothing.
				if (position == 0) {
					Intent i = new Intent(Main.this, List_sure.class);
					startActivity(i);
				 }
				 else if (position==1)
				{
					Intent i = new Intent(Main.this, List_joz.class);
					startActivity(i); 
				 }
				 else if (position==2)
				{
					Intent i = new Intent(Main.this, List_safhe.class);
					startActivity(i);
				}else if (position==3) {
				 Intent i = new Intent(Main.this, List_hezb.class);
				 startActivity(i); 
				 }				
				 else if (position==4)
				{ 
				 // The implicit ACTION_VIEW intent lets the system pick an app for linkert. If no
				 // app can handle it, startActivity throws ActivityNotFoundException.
				 Intent  next	 = new Intent(Intent.ACTION_VIEW);
				 next.setData(Uri.parse(linkert));
				 startActivity(next); 
				 }
				else if (position==5)
				{
					Intent i = new Intent(Main.this, setting.class);
					startActivity(i); 
				 }
				else if (position==6)
				{
					Intent i = new Intent(Main.this, About.class);
					startActivity(i); 
				 }
				else if (position==7)
				{
					 Intent	i = new Intent(Main.this, Search.class);
					startActivity(i); 
				 }
				
				else if (position==8)
				{	
										
					 Intent	i = new Intent(Main.this,list_fav.class);
					startActivity(i);
										}
				else if (position==9)
				{	
											
				Intent	i = new Intent(Main.this,Conatact.class);
				startActivity(i);
			}
			}
		});

		// Show the intro dialog only on the first launch
		SharedPreferences sharedPreferences = getSharedPreferences(
				KEY_PREF,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences
				.edit();
		introShown = sharedPreferences
				.getBoolean(KEY_PREF_BOOLEAN,
						false);
		if (!introShown) {
			// The flag is committed before the dialog appears, so the intro counts as seen even if
			// the app is closed while it is open.
			editor.putBoolean(KEY_PREF_BOOLEAN, true).commit();
			final Dialog dl = new Dialog(Main.this,R.style.custt_dialog);
			dl.setContentView(R.layout.alertfirst);
			dl.setTitle("توضیحات");
			dl.show();
			// The button is looked up on the dialog, because it belongs to the alertfirst layout
			// and not to the activity's layout.
			Button firstb = dl.findViewById(R.id.firstb);
			firstb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dl.cancel();

				}
			});

		}

	}

	@Override
	public void onBackPressed() {
		// The process is killed instead of the activity simply finishing, so nothing on the back
		// stack survives.
		System.exit(0);
	}
}
