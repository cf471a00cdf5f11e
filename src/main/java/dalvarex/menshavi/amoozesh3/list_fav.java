/*
 * Shows the verses marked as favourite in a list. onCreate loads them once and binds Arabic text,
 * surex and verse number to each row, then applies the saved text size and keep-screen-on setting
 * and alternates row backgrounds. A tap opens Favget with the row's Verse and Chapter values. A
 * long press reopens the database and clears the favourite flag if it is still set, then removes
 * the row from the in-memory list so the adapter redraws without a reload.
 */
package dalvarex.menshavi.amoozesh3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class list_fav extends Activity
{
	/**
	 * This is the adapter's backing list, so removing an entry here and notifying the adapter
	 * updates the screen.
	 */
	private List<HashMap<String, Object>> favorite_list;
	private database db;
	private ListView favoriteListView;
	public int space;
	public int size;
	boolean rushan;
	private SharedPreferences sp;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fav);
        
        favoriteListView = findViewById(R.id.tblOfFavoriteBookListView);
        		
		db = new database(getBaseContext());
		
		// The rows are copied into maps before close() at the end of setup, so the adapter needs
		// no open cursor.
		db.open();

		favorite_list = db.getTableOfFavoriteContent();
       
        String[] favorite = new String[] {"Arabic","surex" , "Verse"};

        SimpleAdapter adb = new SimpleAdapter(getBaseContext(), favorite_list, R.layout.row_search, favorite, new int[] {R.id.storyman2,  R.id.ne3 , R.id.ne1 }){
    	      @Override
    	      public View getView(int position, View convertView, ViewGroup parent) {

    	        View view = super.getView(position, convertView, parent);
    	        TextView arabic = view.findViewById(R.id.storyman2);
    	        
    	        TextView tarjome = view.findViewById(R.id.tarjome2);
    	        TextView ne1 = view.findViewById(R.id.ne1);

    	        // The translation view is hidden; only Arabic, surex and verse are shown.
    	        tarjome.setVisibility(View.GONE);
    	        
                // Settings are read again on each getView call: "size" defaults to 20 and
                // "rushan?" defaults to true.
                sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                size= sp.getInt("size", 20);
    	        
    	        arabic.setTextSize(size);
    	        
                ne1.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));

                rushan= sp.getBoolean("rushan?",true );
    	        
    		      if(rushan){
    		      	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		      }

    	        // Alternates backgrounds by position: even rows get lst1, odd rows get lst2.
    	        if(position % 2 == 0){
    	        	view.setBackgroundResource(R.drawable.lst1);
    	        }
    	        else{
    	        	view.setBackgroundResource(R.drawable.lst2);
    	        }
    	     
    	        return view;
    	      }
    	    };
        
        

    	    
        favoriteListView.setAdapter(adb);
        db.close();

        
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						Intent i = new Intent(getBaseContext(), Favget.class);
						
						// my_id holds the Verse value, not the row id; Favget receives Verse and
						// Chapter.
						String my_id     = favorite_list.get(position).get("Verse").toString();
						String my_sure     = favorite_list.get(position).get("Chapter").toString();

						i.putExtra("Verse", my_id);
						i.putExtra("Chapter", my_sure);
						startActivity(i);
					}
				});
        
      favoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long rowId)
            {
            	// Reopened here because the database was closed once the list was loaded.
            	db.open();
    	    	int id = Integer.parseInt( favorite_list.get(pos).get("id").toString() );
            	
    	    	// The stored flag is checked first. If it is already 0, the row stays, no toast is
    	    	// shown and nothing is written.
    	    	if (db.getVerseFavoriteState(id) == 1){
                	db.setVerseFavoriteState(id, 0); 
                	favorite_list.remove(pos);
                	adb.notifyDataSetChanged();
                	Toast.makeText(getApplicationContext(), "از لیست علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
                }
    	    	
    			
    	    	
    	    	db.close();
            	// Returning true consumes the long press, so the click listener does not also
            	// start Favget.
            	return true;
            }
        });
       
    }
}
