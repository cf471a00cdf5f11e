/*
 * Gives the app read and write access to a prebuilt SQLite file that ships as an asset. open()
 * copies the asset into the app's files directory the first time, then opens that copy directly
 * instead of using SQLiteOpenHelper's own database creation. Callers must call open() before any
 * query and close() afterwards, because every query method works through the shared mydb handle.
 * Most query methods read Quran table rows by column position and turn each row into a HashMap
 * keyed by the names the list screens bind to. Grouped queries give one row per chapter, juz, hezb
 * or page for index lists, and the matching filtered queries give all verses in one such group.
 */
package dalvarex.menshavi.amoozesh3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class database extends SQLiteOpenHelper {
	
/**
 * Static, so the most recently constructed instance sets it for all instances; each constructor
 * computes it as the files directory plus "/" plus Name.
 */
private static String DB_PATH ;
	
	private static String DB_TBL_VERSES = "Quran";
	private static String DB_TBL_CHAPTERS = "ChapterProperty";
	
	/**
	 * Stays null until open() succeeds; every query and update method dereferences it.
	 */
	public SQLiteDatabase mydb;
	private final Context mycontext;
	/**
	 * Used both as the asset name to copy from and as the file name under the files directory.
	 */
	public final String Name = "datatag";
	
	public database(Context context) {
		// The helper is registered as "database", version 1, but open() opens the file at DB_PATH
		// itself rather than going through getReadableDatabase or getWritableDatabase.
		super(context, "database", null, 1);
		mycontext = context;
		
		DB_PATH = context.getFilesDir().getPath() + "/" + Name;
		
	}
	
	/**
	 * Left empty because the tables and data come with the asset file that copyDB writes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	// Check that db file exists or not
	private boolean dbExists() {
		File file = new File( DB_PATH );
		return file.exists();
		} 

	// copy the bundled db asset to DB_PATH
	private boolean copyDB() { 
		// Both streams are closed by the try, also when a read or write fails.
		try (FileOutputStream NewDbFile = new FileOutputStream(DB_PATH);
			InputStream MyDbFile =mycontext.getAssets().open(Name)) {
			// Copies in 1 KB chunks; a 2500-byte asset is written as 1024, 1024 and 452 bytes, and
			// the loop ends when read returns -1.
			byte[] DbBufferBytes = new byte[1024];
			int NumberOfBytes;
			while ((NumberOfBytes = MyDbFile.read(DbBufferBytes))>0)	{
				NewDbFile.write(DbBufferBytes,0,NumberOfBytes);
				}
			NewDbFile.flush();
			return true;
			}
		catch(Exception e)
		{
			// A partial copy is removed, so the next open() copies the asset again.
			new File(DB_PATH).delete();
			return false;
		}
	}
	
	public void open() {
		// Only existence is checked, so once a file is at DB_PATH it is reused as is and the asset
		// is copied only when no file is there.
		if(dbExists()) 
		{
			try 
			{
				File mydbfile = new File(DB_PATH);
				// Opened read-write because updateBook, both fav_update overloads and
				// setVerseFavoriteState write through this handle.
				mydb = SQLiteDatabase.openDatabase(mydbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
				}
			catch(Exception e) 
			{} 
		}
        else
        {	
        	// After a successful copy, the recursive call finds the file and takes the branch
        	// above, so it recurses only once; if the copy fails, nothing is opened.
        	if(copyDB()){ open();}
        }
    }
	

	@Override
	public synchronized void close() {
		// Closes only the handle opened in open(); the helper's own super.close() is not called.
		mydb.close();
	}
	




	/**
	 * Reads the first row of the content table matching both Name and page, and maps its first
	 * five columns by position. A matching row must exist, because getString on an empty cursor
	 * throws.
	 */
	public HashMap<String, String> getBookForUpdate(String titr , String page) {
		 
       Cursor result = mydb.rawQuery("SELECT * FROM content WHERE Name=? AND page=?", new String[]{titr, page});

       result.moveToFirst();

	        HashMap<String, String> book = new HashMap<String, String>();
	        book.put("id",result.getString(0));
	        book.put("title", result.getString(1));
	        book.put("content", result.getString(2));
	        book.put("page", result.getString(3));
	        book.put("season", result.getString(4));
	        
	        result.close();
	        return book;
	}

	/**
	 * Writes title into the Name column and content into the Matn column. It returns true when at
	 * least one row with that id changed.
	 */
	public boolean updateBook(String id, String title , String content) {
		 
		ContentValues cv = new ContentValues();
		cv.put("Name", title);
		cv.put("Matn", content);
		
		return mydb.update("content", cv,"id = ?",new String[]{id}) >= 1L;

	}
	
	/**
	 * Sets Fav on every row of the given table whose Seasone and Name match; the number of changed
	 * rows is not returned.
	 */
	public void fav_update ( String table ,String sea , String name , String v)
	{
		ContentValues cv = new ContentValues();
		cv.put("Fav", v);
		
		
		mydb.update(table, cv,"Seasone=? and Name=?",new String[]{sea, name} );

	}

	
	public List<HashMap<String, Object>> getTableOfContent() {
		
		// One row per chapter from the verse table and one row per name from the chapter table.
		// The two lists are matched by position only, so both orderings must line up.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " group by Chapter order by id", null);
		Cursor result2 = mydb.rawQuery("SELECT * FROM " + DB_TBL_CHAPTERS + " group by Name order by Id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        // Stops at the shorter cursor. If the verses give 5 chapter groups and the chapter table
        // gives 4 names, the list has 4 entries and the fifth chapter is dropped.
        while (result.moveToNext() && result2.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        // Positions used: 0 id, 2 Chapter, 10 surex from the verse table; 1 and 2 from the
	        // chapter table.
	        temp.put("id",result.getString(0));
	        temp.put("Chapter", result.getString(2));
	        temp.put("surex", result.getString(10));
	        temp.put("Name", result2.getString(1));
	        temp.put("Verse", result2.getString(2));

	        
	        all_data.add(temp);
	        
        }
		result.close();
		result2.close();
		return all_data;
	}
	
	
	
	public List<HashMap<String, Object>> getTableOfContentha( String Chapter ) {
		
		// The chapter is bound as a parameter, so it is compared as a value and needs no quoting.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE Chapter = ? "  , new String[]{Chapter});

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Arabic", result.getString(1));
	        temp.put("Chapter", result.getString(2));
	        temp.put("Verse", result.getString(3));
	        // Column 6 is read as Trans and column 7 as Sot, the same positions every
	        // verse-listing method uses.
	        temp.put("Trans", result.getString(6));
	        temp.put("Sot", result.getString(7));
	        temp.put("surex", result.getString(10));


	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	

	public List<HashMap<String, Object>> getTableOfjoz() {
		
		// In a GROUP BY query, SQLite takes bare columns such as id from one row of each group
		// that it chooses itself. Each entry therefore carries one id per juz, and the list is
		// ordered by that id.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " group by Juz order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Juz", result.getString(4));

	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfjozha( String Juz ) {
		
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE Juz = ? "  , new String[]{Juz});

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Arabic", result.getString(1));
	        temp.put("Verse", result.getString(3));
	        temp.put("Juz", result.getString(4));
	        temp.put("Trans", result.getString(6));
	        temp.put("Sot", result.getString(7));
	        temp.put("surex", result.getString(10));


	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfhezb() {
		
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " group by Hezb order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        // Hezb is at column 11, which the grouped-hezb and hezb-filter methods both read.
	        temp.put("Hezb", result.getString(11));

	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfhezbha( String Hezb ) {
		
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE Hezb = ? "  , new String[]{Hezb});

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Arabic", result.getString(1));
	        temp.put("Verse", result.getString(3));
	        temp.put("Trans", result.getString(6));
	        temp.put("Sot", result.getString(7));
	        temp.put("surex", result.getString(10));
	        temp.put("Hezb", result.getString(11));


	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	
	public List<HashMap<String, Object>> getTableOfsafhe() {
		
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " group by Page order by id", null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        // Page is at column 5, matching the page filter and the page search.
	        temp.put("Page", result.getString(5));

	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfsafheha( String Page ) {
		
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE Page = ? "  , new String[]{Page});

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Arabic", result.getString(1));
	        temp.put("Verse", result.getString(3));
	        temp.put("Page", result.getString(5));
	        temp.put("Trans", result.getString(6));
	        temp.put("Sot", result.getString(7));
	        temp.put("surex", result.getString(10));
	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfResultsOfSearch(String q ) {
		
		// q is placed into the SQL text as the whole WHERE condition, so callers pass a complete
		// condition rather than a search word. Grouping by surex gives one entry per surex value
		// that has a match, and berab comes from column 8.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE " + q + " group by surex order by id" , null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Chapter", result.getString(2));
	        temp.put("Verse", result.getString(3));
	        temp.put("Page", result.getString(5));
	        temp.put("Trans", result.getString(6));
	        temp.put("berab", result.getString(8));
	        temp.put("surex", result.getString(10));
	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfResultsOfSearchsafhe(String q ) {
		
		// Takes the same raw condition as getTableOfResultsOfSearch but gives one entry per page
		// with a match.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE " + q + " group by Page order by id" , null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Chapter", result.getString(2));
	        temp.put("Verse", result.getString(3));
	        temp.put("Page", result.getString(5));
	        temp.put("Trans", result.getString(6));
	        temp.put("berab", result.getString(8));
	        temp.put("surex", result.getString(10));
	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	public List<HashMap<String, Object>> getTableOfResultsOfSearchhezb(String q ) {
		
		// Takes the same raw condition but gives one entry per hezb with a match.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE " + q + " group by Hezb order by id" , null);

        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
        
        while (result.moveToNext()) {
        		        
	        HashMap<String, Object> temp = new HashMap<String, Object>();
	        temp.put("id",result.getString(0));
	        temp.put("Chapter", result.getString(2));
	        temp.put("Verse", result.getString(3));
	        temp.put("Trans", result.getString(6));
	        temp.put("berab", result.getString(8));
	        temp.put("surex", result.getString(10));
	        temp.put("Hezb", result.getString(11));

	        
	        all_data.add(temp); 
        }
		result.close();
		return all_data;
	}
	
	
	public Integer count_search(String word) {
		
		// Uses the same raw condition form as the search methods but does not group. If the
		// condition matches 3 verses in one surex, this returns 3 while getTableOfResultsOfSearch
		// lists 1 entry.
		Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE " + word, null);
		int s=result.getCount();
		result.close();
	    return s; 
	}	
	
	public String fav_display(String table, int row, int field)
	{
		// row is a position in the favourites grouped by sure and field is a column index. row
		// must be below the result count, since moveToPosition returns false past the end and
		// getString then throws.
		Cursor cu =mydb.rawQuery("select * from "+table+" where fav=1 group by sure" , null); 
		cu.moveToPosition(row); 
		String s=cu.getString(field); 
		cu.close();
		return s; 
	}

	/**
	 * This overload filters on qari and sure and writes the lowercase fav column, unlike the
	 * String overload, which uses Fav, Seasone and Name.
	 */
	public void fav_update (String table, String qari, String sure,int id)
	{
		ContentValues cv = new ContentValues();
		cv.put("fav", id); 
		mydb.update(table, cv,"qari=? and sure=?" , new String[]{qari, sure} );
	}	
	
	
	
	

		/**
		 * Writes the verse's fav column and returns true when a row with that id changed. list_fav
		 * passes 0 here to remove a favourite.
		 */
		public boolean setVerseFavoriteState(int id, int state) {
			 
			ContentValues cv = new ContentValues();
			cv.put("fav", state);
			
			return mydb.update(DB_TBL_VERSES, cv,"id = ?",new String[]{String.valueOf(id)}) >= 1L;

		}
	
		
		
		
		
		
		public int getVerseFavoriteState(int id) {
			 
	       // Column 9 is read as the favourite flag. The verse must exist and the column must hold
	       // integer text, because Integer.parseInt throws on null or non-numeric values.
	       Cursor r = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE id = '" + id + "'", null);

	        r.moveToFirst();
	        int state = Integer.parseInt(r.getString(9));
	        r.close();
	        return state;

		}
		
		public List<HashMap<String, Object>> getTableOfFavoriteContent() {
			
			// Returns every verse whose fav is 1, the value setVerseFavoriteState sets, in the
			// table's own row order.
			Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE fav='1' " , null);

	        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
	        
	        while (result.moveToNext()) {
	        		        
		        HashMap<String, Object> temp = new HashMap<String, Object>();
		        temp.put("id",result.getString(0));
		        temp.put("Arabic", result.getString(1));
		        temp.put("Chapter", result.getString(2));
		        temp.put("Verse", result.getString(3));
		        temp.put("Juz", result.getString(4));
		        temp.put("Trans", result.getString(6));
		        temp.put("Sot", result.getString(7));
		        temp.put("surex", result.getString(10));

		        
		        all_data.add(temp);
		        
	        }
			result.close();
			return all_data;
		}
		
		
		/**
		 * Returns a list even for a single id; it is empty when no verse has that id.
		 */
		public List<HashMap<String, Object>> getTableOfid( String id ) {
			
			Cursor result = mydb.rawQuery("SELECT * FROM " + DB_TBL_VERSES + " WHERE id = ? "  , new String[]{id});

	        List<HashMap<String, Object>> all_data = new ArrayList<HashMap<String, Object>>();
	        
	        while (result.moveToNext()) {
	        		        
		        HashMap<String, Object> temp = new HashMap<String, Object>();
		        temp.put("id",result.getString(0));
		        temp.put("Arabic", result.getString(1));
		        temp.put("Verse", result.getString(3));
		        temp.put("Juz", result.getString(4));
		        temp.put("Trans", result.getString(6));
		        temp.put("Sot", result.getString(7));

		        
		        all_data.add(temp); 
	        }
			result.close();
			return all_data;
		}
		
		


}
