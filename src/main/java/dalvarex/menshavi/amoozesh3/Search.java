/*
 * Searches the database for typed words and lists the matching verses. onBtnFindClick builds a
 * LIKE clause from the words and the column chosen by the radio group. showResultOfSearch opens
 * the database, fetches the rows and a count, closes it, and binds the rows through a
 * SimpleAdapter whose getView styles each row from the "setting" preferences. Tapping a row sends
 * that row's Chapter and Verse to Favget.
 */
package dalvarex.menshavi.amoozesh3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class Search extends Activity{
	RadioButton rbTitle;
	RadioButton rbContent;
	RadioGroup rGroup;
	private database db;
	private ListView resultListView;
	/**
	 * The rows are kept after the database is closed, so item clicks can still read them by
	 * position.
	 */
	private List<HashMap<String, Object>> resultVerses;
	private SharedPreferences sp;
	public int size;
	public int space;
	public int color;
	public int colorha;
	public int colortarjome;
	public int colorhatarjome;
	String font;
	Typeface my_font;
	boolean rushan;
	 TextView tart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		rGroup = findViewById(R.id.rgItems);
		resultListView = findViewById(R.id.resultListView);
		rbTitle = findViewById(R.id.rbSearchByTitle);
		rbContent = findViewById(R.id.rbSearchByContent);
		db = new database(getBaseContext());
		tart=findViewById(R.id.tart);
	}
	public void onBtnFindClick(View v) {
		// Clearing the adapter first means an empty input or a search with no hits leaves no stale
		// rows on screen.
		resultListView.setAdapter(null);

		int selected_item_id = rGroup.getCheckedRadioButtonId();
		String search_by = "";

		if (selected_item_id == rbTitle.getId()) {
			search_by = "berab";
		} else if (selected_item_id == rbContent.getId()) {
			search_by = "Trans";
		}

		EditText etSearchKey = findViewById(R.id.txtSearchKey);

		// The text is trimmed first, so a field of only spaces counts as empty.
		if (etSearchKey.getText().toString().trim().length() >= 1) {
         // Each whitespace-separated word is matched with OR; quotes are doubled for the SQL literal
         String[] keys=etSearchKey.getText().toString().trim().split("\\s+");
         
         // Example: with the title button checked, the input "ab o'x" splits into {"ab","o'x"} and
         // becomes berab LIKE '%ab%' OR berab LIKE '%o''x%'.
         String query= search_by + " LIKE '%" +keys[0].replace("'", "''")+"%'";

         StringBuilder sb=new StringBuilder();
        	 for(int i=1;i<keys.length;i++){
        		 sb.append(" OR " + search_by + " LIKE '%" +keys[i].replace("'", "''")+"%'");
        	 }
        
         query+=sb.toString();
        		 showResultOfSearch(query);
		}else { Toast.makeText(getBaseContext(), getString(R.string.search_error_enter_text), Toast.LENGTH_SHORT).show();
		}
	}
	

	public void showResultOfSearch(String query) {
		db.open();
		resultVerses = db.getTableOfResultsOfSearch(query); 
	
		// The count is a separate query on the same clause. tart is set before the empty-result
		// check, so the label also updates on a not-found search.
		int s=db.count_search(query);
		tart.setText("تعداد " + s +" نتیجه یافت شد" );
		// Closing here is fine because the adapter reads only the in-memory list.
		db.close();

		if (resultVerses.size() < 1) {
			Toast.makeText(
					getBaseContext(),
					getString(R.string.search_error_not_found),
					Toast.LENGTH_SHORT).show();
		} else {
			// from and the id array are paired by index: berab to storyman2, Trans to tarjome2,
			// surex to ne3 and Verse to ne1.
			String[] from = new String[] {"berab","Trans","surex","Verse"  };
			SimpleAdapter adb = new SimpleAdapter(this.getBaseContext(), resultVerses,
					R.layout.row_search, from,
					new int[] {R.id.storyman2,R.id.tarjome2,R.id.ne3 ,R.id.ne1 }) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					View view = super.getView(position, convertView, parent);


					TextView arabic = view.findViewById(R.id.storyman2);
					TextView tarjome = view.findViewById(R.id.tarjome2);
					TextView ne1=view.findViewById(R.id.ne1);
					
					// The radio group is read at render time, not when the search ran, so changing
					// the choice after a search hides the other column on rows drawn afterwards.
					// Both columns are shown first, since a recycled row may have either hidden.
					arabic.setVisibility(View.VISIBLE);
					tarjome.setVisibility(View.VISIBLE);
					int selected_item_id = rGroup.getCheckedRadioButtonId();
					if (selected_item_id == rbTitle.getId()) {
						tarjome.setVisibility(View.GONE);
					}else if (selected_item_id == rbContent.getId()) {
						arabic.setVisibility(View.GONE);
					}  
					
					
					// Preferences and the Arabic font are reloaded on every getView call, so a
					// setting changed elsewhere applies to rows drawn afterwards. The defaults are
					// the OsmanTaha font, size 20 and spacing 1.
					sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
					font=sp.getString("font?","OsmanTaha");
					  my_font = Typeface.createFromAsset(getAssets(), font+".ttf");
					arabic.setTypeface(my_font);
					
					size=sp.getInt("size",20);
					space=sp.getInt("space",1);
					color=sp.getInt("color",Color.rgb(231, 248, 255));
					colorha=sp.getInt("colorha",Color.BLACK);
					colortarjome=sp.getInt("colortarjome",Color.rgb(243, 236, 215));
					colorhatarjome=sp.getInt("colorhatarjome",Color.BLACK);
					
					arabic.setTextSize(size);
					// space is added as extra line spacing, with a multiplier of 1.
					arabic.setLineSpacing(space, 1);
					arabic.setTextColor(colorha);
					arabic.setBackgroundColor(color);
					
					tarjome.setTextSize(size);
					tarjome.setLineSpacing(space, 1);
					tarjome.setTextColor(colorhatarjome);
					tarjome.setBackgroundColor(colortarjome);
					
					ne1.setTypeface( Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
					rushan=sp.getBoolean("rushan?",true);
					if (rushan) {
						// The keep-screen-on flag is added during row drawing and is never cleared
						// in this class, so it stays on the window once set.
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} 

					return view;
				}
			};

			resultListView.setAdapter(adb);

			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				
					Intent i = new Intent(getBaseContext(), Favget.class);
					// The position indexes resultVerses directly, since the list has no header.
					// Chapter is not among the displayed columns, so the row maps must carry it
					// anyway.
					String my_id = resultVerses.get(position).get("Chapter").toString();
					String verse = resultVerses.get(position).get("Verse").toString();
					i.putExtra("Chapter", my_id );
				    i.putExtra("Verse", verse );
					startActivity(i);
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After super finishes the activity, System.exit ends the whole process, including Main.
		System.exit(0);
	}
}
