/*
 * Wraps one SQLite database for a restaurant menu: it builds the database from an SQL script,
 * walks the menu tree of groups and items, and keeps a cart and delivery records. It also looks up
 * localized labels and languages, and applies update scripts that can start picture downloads. The
 * navigation methods return Cursors with the shared columns timage, title, _id, recImage and type.
 * TheFirst and the type-2 branch of WhoIsYoudDaddy rebuild the shared temp table so that a group's
 * children and grandchildren come back as one flat list. The static isitem and parent hold
 * navigation state indexed by MainActivity.level, and the helper constructor resets them. open
 * must run before any other method, because db is only assigned there.
 */
package ru.ralbevex.emenudemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class DBEngine {
	
	/**
	 * Set true once navigation enters a group of type 2, 3 or 4; while it is true, WhoIsYoudDaddy
	 * runs no query and returns null. In the code shown it is cleared only by the
	 * IDevSqliteOpenHelper constructor, that is, on each open.
	 */
	public static boolean isitem;    //смотрим в глубь группы или элементы
	/**
	 * Group id recorded per MainActivity.level; the helper constructor allocates 100 slots, so
	 * levels 0 to 99 fit.
	 */
	public static int[] parent;     //идентификаторы степени погружения
	downloadpicturesTask downloadpictures;
	
	private final Context mCtx;

    private SQLiteDatabase db;
    private IDevSqliteOpenHelper dbHelper;
    
    public DBEngine(Context ctx) {
        mCtx = ctx;
    }
    
    /**
     * The script is always parsed from the stream, but getWritableDatabase runs it through
     * onCreate only when the database file is first created, so an existing database keeps its
     * data.
     */
    public void open(InputStream init) {
    	SqliteScript script = new SqliteScript(init);
        dbHelper = new IDevSqliteOpenHelper(mCtx, script);
        db = dbHelper.getWritableDatabase();
    }
    
    /**
     * Does nothing if open was never called.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
    
    /**
     * Empties temp, then for each active group whose parent is Daddy[0] in the current language
     * inserts a header row with the group's own type, followed by that group's children. The
     * result is a flat list, for example header A, A's children, header B, B's children. It
     * returns every row of temp.
     */
    public Cursor TheFirst(String[] Daddy){  // выбираем первый уровень групп меню
    	db.delete("temp", null, null); //очистите таблицу
    	Cursor root = db.rawQuery("select G.thumbImage as timage, GT.title as title, GT.group_id as _id, G.recImage as recImage, " +
 			   "G.type as type from group_titles as GT inner join groups as G on GT.group_id = G.group_id" +
 			   " where G.parent = ?" +
 			   " and G.active = 1 and GT.lang_id = "+MainActivity.langid,Daddy);
    	if (root.moveToFirst())
    	do {
 		ContentValues cvr = new ContentValues();
 		// Header rows get a fixed literal in timage instead of the group's thumbImage column.
 		cvr.put("timage", "fuck");
 		cvr.put("title", root.getString(root.getColumnIndex("title")));
 		cvr.put("_id", root.getString(root.getColumnIndex("_id")));
 		cvr.put("recImage", root.getString(root.getColumnIndex("recImage")));
 		cvr.put("type", root.getString(root.getColumnIndex("type")));
 		db.insert("temp", null, cvr);
 		// WhoIsYoudDaddy2 returns items when the child group has type 3 or 4 and subgroups
 		// otherwise, and in the subgroup case it also writes parent[MainActivity.level].
 		Cursor children = WhoIsYoudDaddy2(new String[] {root.getString(root.getColumnIndex("_id"))});
 			if (children.moveToFirst())
 			do {
 				ContentValues cv = new ContentValues();
 				cv.put("timage", children.getString(children.getColumnIndex("timage")));
 				cv.put("title", children.getString(children.getColumnIndex("title")));
 				cv.put("_id", children.getString(children.getColumnIndex("_id")));
 				cv.put("recImage", children.getString(children.getColumnIndex("recImage")));
 				// Child rows are stored with type 999, the same value the item queries use, which
 				// sets them apart from the header rows.
 				cv.put("type", "999");
 				db.insert("temp", null, cv);
 			}while(children.moveToNext());
 			children.close();
 		}while(root.moveToNext());
 		root.close();
    	return db.rawQuery("select * from temp",null);
    }
    
    /**
     * Picks the next screen from the type of group Daddy[0]: types 3 and 4 list items, type 2
     * lists subgroups flattened with their children, and any other type lists subgroups. The
     * moveToFirst result is ignored, so the group must exist; reading from an empty cursor throws
     * CursorIndexOutOfBoundsException.
     */
    public Cursor WhoIsYoudDaddy(String[] Daddy){
    	Cursor WhoAreYou = db.rawQuery("select type from groups where group_id = ?",Daddy);
    	int WhoAreYoutype = WhoAreYou.getColumnIndex("type");
    	Cursor IsYou = null;
    	WhoAreYou.moveToFirst();
 	   // Callers must handle a null return when isitem is already true.
 	   if (isitem == false){
 	   if (WhoAreYou.getInt(WhoAreYoutype) == 3||WhoAreYou.getInt(WhoAreYoutype) == 4){
    			isitem = true;
    				WhoAreYou.close();
    				parent[MainActivity.level] = Integer.parseInt(Daddy[0]);
    				// Both labels come from controlls for the current language and get a leading
    				// space. For example, price 120 and label X give the price column "120 X"
    				// through the || concatenation in the query.
    				Cursor control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"currencyLbl"});
    				control.moveToFirst();
    				String currencyLbl = " "+control.getString(control.getColumnIndex("title"));
    				control.close();
    				control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"sOrderBtn"});
    				control.moveToFirst();
    				String sOrderBtn = " "+control.getString(control.getColumnIndex("title"));
    				control.close();
    				// The bound values follow the order of the three ? marks: currency label,
    				// order button text, group id.
    				IsYou = db.rawQuery("select I.thumbImage as timage, IT.title as title, IT.item_id as _id, I.price || ?" +
    						" as price, ? as orderbtn, IT.shortDesc as desc, I.recImage as recImage, 999 as type from item_titles as IT " +
    					   "inner join items as I on IT.item_id = I.id" +
    					   " where I.group_id = ?" +
    					   " and I.active = 1 and IT.lang_id = "+MainActivity.langid,new String[] {currencyLbl, sOrderBtn, Daddy[0]});
 		}else if (WhoAreYou.getInt(WhoAreYoutype) == 2) {  //если тип равен 2
 			isitem = true;
 			parent[MainActivity.level] = Integer.parseInt(Daddy[0]);
 			db.delete("temp", null, null); //очистите таблицу
 			Cursor root = db.rawQuery("select G.thumbImage as timage, GT.title as title, GT.group_id as _id, G.recImage as recImage from group_titles as GT inner join groups as G on GT.group_id = G.group_id" +
  			   " where G.parent = ?" +
  			   " and G.active = 1 and GT.lang_id = "+MainActivity.langid,Daddy);
 			if (root.moveToFirst())
 			do {
				ContentValues cvr = new ContentValues();
				cvr.put("timage", "fuck");
 				cvr.put("title", root.getString(root.getColumnIndex("title")));
 				cvr.put("_id", root.getString(root.getColumnIndex("_id")));
 				cvr.put("recImage", root.getString(root.getColumnIndex("recImage")));
 				// Header rows take the parent's type, 2, not the subgroup's own type.
 				cvr.put("type", WhoAreYou.getInt(WhoAreYoutype));
 				db.insert("temp", null, cvr);
 				Cursor children = WhoIsYoudDaddy2(new String[] {root.getString(root.getColumnIndex("_id"))});
 	 			if (children.moveToFirst())
 	 			do {
 	 				ContentValues cv = new ContentValues();
 	 				cv.put("timage", children.getString(children.getColumnIndex("timage")));
 	 				cv.put("title", children.getString(children.getColumnIndex("title")));
 	 				cv.put("_id", children.getString(children.getColumnIndex("_id")));
 	 				cv.put("recImage", children.getString(children.getColumnIndex("recImage")));
 	 				cv.put("type", "999");
 	 				cv.put("price", children.getString(children.getColumnIndex("price")));
 	 				cv.put("orderbtn", children.getString(children.getColumnIndex("orderbtn")));
 	 				cv.put("desc", children.getString(children.getColumnIndex("desc")));
 	 				db.insert("temp", null, cv);
 	 			}while(children.moveToNext());
 	 			children.close();
 	 		}while(root.moveToNext());
 	 		root.close();
 	 		WhoAreYou.close();
 	    	IsYou = db.rawQuery("select * from temp",null);
 		}else{
 			parent[MainActivity.level] = Integer.parseInt(Daddy[0]);
 			int WhoAmI = WhoAreYou.getInt(WhoAreYou.getColumnIndex("type"));
	    	WhoAreYou.close();
	    			 IsYou = db.rawQuery("select G.thumbImage as timage,  GT.title as title, GT.group_id as _id, G.recImage as recImage, " +WhoAmI+
	    					 " as type from group_titles as GT inner join groups as G on GT.group_id = G.group_id" +
	    					   " where G.parent = ?" +
	    					   " and G.active = 1 and GT.lang_id = "+MainActivity.langid,Daddy);
 		}
 } else WhoAreYou.close();
 	   return IsYou;
    }
    
    /**
     * Works like WhoIsYoudDaddy's item branch and its plain-subgroup branch, without checking or
     * setting isitem; parent is written only for non-item groups. It needs the same existing group
     * row.
     */
    public Cursor WhoIsYoudDaddy2(String[] Daddy){
    	Cursor WhoAreYou = db.rawQuery("select type from groups where group_id = ?",Daddy);
    	int WhoAreYoutype = WhoAreYou.getColumnIndex("type");
    	Cursor IsYou = null;
    	WhoAreYou.moveToFirst();
    	   if (WhoAreYou.getInt(WhoAreYoutype) == 3||WhoAreYou.getInt(WhoAreYoutype) == 4){
        			WhoAreYou.close();
        			Cursor control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"currencyLbl"});
        			control.moveToFirst();
        			String currencyLbl = " "+control.getString(control.getColumnIndex("title"));
        			control.close();
        			control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"sOrderBtn"});
        			control.moveToFirst();
    				String sOrderBtn = " "+control.getString(control.getColumnIndex("title"));
    				control.close();
    				IsYou = db.rawQuery("select I.thumbImage as timage, IT.title as title, IT.item_id as _id, I.price || ?" +
    						" as price, ? as orderbtn, IT.shortDesc as desc, I.recImage as recImage, 999 as type from item_titles as IT " +
    					   "inner join items as I on IT.item_id = I.id" +
    					   " where I.group_id = ?" +
    					   " and I.active = 1 and IT.lang_id = "+MainActivity.langid,new String[] {currencyLbl, sOrderBtn, Daddy[0]});
    	}else{
    			parent[MainActivity.level] = Integer.parseInt(Daddy[0]);
    		    int WhoAmI = WhoAreYou.getInt(WhoAreYou.getColumnIndex("type"));
    	    	WhoAreYou.close();
    	    			 IsYou = db.rawQuery("select G.thumbImage as timage,  GT.title as title, GT.group_id as _id, G.recImage as recImage, " +WhoAmI+
    	    					 " as type from group_titles as GT inner join groups as G on GT.group_id = G.group_id" +
    	    					   " where G.parent = ?" +
    	    					   " and G.active = 1 and GT.lang_id = "+MainActivity.langid,Daddy);
    	}
    	   return IsYou;
    }
    
    /**
     * Returns one active item with full fields for the current language. It has two columns
     * aliased _id, I.id and IT.item_id, which hold the same value through the join.
     */
    public Cursor Detailcur(String[] id){ 
    		Cursor control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"currencyLbl"});
    		control.moveToFirst();
    		String currencyLbl = " "+control.getString(control.getColumnIndex("title"));
    		control.close();
    		control = db.rawQuery("select title from controlls where lang_id = "+MainActivity.langid+" and name = ?",new String[] {"sOrderBtn"});
    		control.moveToFirst();
    		String sOrderBtn = " "+control.getString(control.getColumnIndex("title"));
    		control.close();
    			return db.rawQuery("select I.id as _id, I.Image as image, IT.title as title, IT.item_id as _id, I.price || ?" + 
    					" as price, ?" + 
    					" as orderbtn, IT.shortDesc as desc, I.weight as weight, I.recImage as recImage from item_titles as IT " +
    					   "inner join items as I on IT.item_id = I.id" +
    					   " where IT.item_id = ?" +
    					   " and I.active = 1 and IT.lang_id = "+MainActivity.langid,new String[] {currencyLbl, sOrderBtn, id[0]});
    }
    
    /**
     * Returns the localized title of the control named control[0]; a missing row makes getString
     * throw.
     */
    public String Controlnames(String[] control) {
    	Cursor gettitle = db.rawQuery("select title from controlls where name = ? and lang_id ="+MainActivity.langid,control);
    	int titleColIndex = gettitle.getColumnIndex("title");
    	gettitle.moveToFirst();
     	String title = gettitle.getString(titleColIndex);
     	gettitle.close();
     	return title;
    }
    
    /**
     * Items with both mGen and mId equal to 0 are merged by sku. A second add of the same plain
     * item raises its quan from 1 to 2. Every other item gets a new cart row on each call, so
     * adding an item with mId 5 twice gives two rows with quan 1.
     */
    public void GiveMeOne(String[] id){  //кидаем в корзинку одну позицию
    	Cursor ismodifyble = db.rawQuery("select * from items where id = ?", id);
    	ismodifyble.moveToFirst();
    	int mGen = ismodifyble.getInt(ismodifyble.getColumnIndex("mGen"));
    	int mId = ismodifyble.getInt(ismodifyble.getColumnIndex("mId"));
    	Cursor forcart = db.rawQuery("select '1' as quan, I.step as step, I.bin as bin, I.id as sku, I.group_id as group_id,IT.title as title, IT.shortDesc as shortDesc, IT.fullDesc as fullDesc, I.price as price, I.weight as weight," +
    			"I.thumbImage as thumbImage, I.image as image, I.recImage as recImage, I.caloric as caloric,I.prepTime as prepTime, I.hotCount as hotCount, I.orderCount as orderCount, I.extArtc as extArtc," +
    			"I.section as section, '0' as prefId from items as I inner join item_titles as IT on IT.item_id= I.id where I.id = ? and IT.lang_id = "+MainActivity.langid, id);
    	forcart.moveToFirst();
    	
    	if (mId==0 && mGen==0){
 		   ContentValues cv = new ContentValues();
 		   ismodifyble.close();
 		   ismodifyble = db.rawQuery("select * from cart where sku = ?", id);
 		   if (ismodifyble.moveToFirst()) {
 			   int iquanIndex=ismodifyble.getColumnIndex("quan");
 			   int quanco = ismodifyble.getInt(iquanIndex)+1;
 	 		   cv.put("quan", quanco);
 	 		   db.update("cart", cv, "sku = ?",id);
 			   ismodifyble.close();
 			   forcart.close();
 		   }else{
 			   // cursorRowToContentValues copies each column under its alias, so the select
 			   // aliases (quan '1', sku, prefId '0' and the rest) must match cart's column names.
 			   DatabaseUtils.cursorRowToContentValues(forcart, cv);
 			   db.insert("cart", null, cv);
 			   ismodifyble.close();
 			   forcart.close();
 		   }
    	} else {
    		   ContentValues cv = new ContentValues();
    		   DatabaseUtils.cursorRowToContentValues(forcart, cv);
    		   db.insert("cart", null, cv);
 			   ismodifyble.close();
 			   forcart.close();
    	}
    }
    
    /**
     * The first pass totals price*quan in a String that is reparsed each row. For example, rows
     * 100*2 and 50*1 give "200" and then 250.0, which becomes the label "Total 250.0  X", with two
     * spaces because cur starts with a space.
     */
    public Cursor ViewOrderCr(){
    	String selectcur = "select rowid as _id, sku as id, title as title, ' '||price||' ' as price, ' '||quan as quan, price*quan as allpr from cart";
		 Cursor sum = db.rawQuery(selectcur,null);
		 if (sum.moveToFirst()) {
			 String overall = sum.getString(sum.getColumnIndex("allpr"));
			 while(sum.moveToNext()){
				 Double summary = Double.parseDouble(overall)+sum.getDouble(sum.getColumnIndex("allpr"));
				 overall = String.valueOf(summary);
			 }
				 String cur = " "+Controlnames(new String[] {"currencyLbl"});
				 String tot = Controlnames(new String[] {"totalAllLbl"});
				 overall = tot +" "+ overall + " "+cur;
				 sum.close();
				   	// The shown quantity is step*quan unless step is '0'. The inner join on
				   	// measure.recno = bin keeps only cart rows that have a measure in the current
				   	// language. The total and the currency are bound as constant columns on every
				   	// row.
				   	String select = "select C.rowid as _id, C.sku as id, C.title as title, C.price||' ' as price, case C.step when '0' then C.quan else C.step*C.quan end as quan, ' '||M.title as mes, C.price*C.quan||' ' as allpr," +
				   			" ? as overallpr, ? as cur from cart as C inner join measure as M on C.bin = M.recno where M.lang_id = "+MainActivity.langid+" order by C.rowid";
			    	return db.rawQuery(select,new String[] {overall, cur});
			 }else {
			    	 sum.close();
			    	 String select = "select rowid as _id, sku as id, title as title, ' '||price||' ' as price, ' '||quan as quan, '0' as mes, price*quan as allpr, '0' as overallpr, '0' as cur from cart";
			    	 return db.rawQuery(select,null);
			  }
    }
    
    public void clearcart(){
    	db.delete("cart", null, null); //очистите корзинку(выкинуть все нафиг из карзинки!)
    }
    
    /**
     * id is the cart rowid, the _id column that ViewOrderCr returns, not the item sku.
     */
    public void IncDish(String[] id){
    	Cursor dish = db.rawQuery("select * from cart where rowid = ?", id);
    	if(dish.moveToFirst()){
    		ContentValues cv = new ContentValues();
    		   int quanIndex = dish.getColumnIndex("quan");
    		   int quan = dish.getInt(quanIndex);
    		   cv.put("quan", quan+1);
    		   db.update("cart", cv, "rowid = ?",id);
    	   }
    	dish.close();
    }
    
    /**
     * After the decrement, it deletes every cart row whose quan is 0, not only this one; a row
     * with quan 1 is removed.
     */
    public void DecDish(String[] id){
    	Cursor dish = db.rawQuery("select * from cart where rowid = ?", id);
    	if(dish.moveToFirst()){
    		ContentValues cv = new ContentValues();
    		   int quanIndex = dish.getColumnIndex("quan");
    		   int quan = dish.getInt(quanIndex);
    		   cv.put("quan", quan-1);
    		   db.update("cart", cv, "rowid = ?",id);
    		   db.delete("cart", "quan = ?", new String[]{"0"});
    	   }
    	dish.close();	
    }
    
    public String DishName(String[] id){
    	Cursor dish = db.rawQuery("select title from item_titles where item_id = ? and lang_id = "+MainActivity.langid, id);
    	dish.moveToFirst();
    	int dishIndex = dish.getColumnIndex("title");
    	String dishName = dish.getString(dishIndex);
    	dish.close();
    	return dishName;
    }
    
    /**
     * The update has no where clause, so these personal fields are written to every row of
     * information.
     */
    public void EditPersonalData(String fam, String name, String father, String phone, String mail){
    	ContentValues cv = new ContentValues();
	    cv.put("fam", fam);
	    cv.put("name", name);
	    cv.put("father", father);
	    cv.put("phone", phone);
	    cv.put("mail", mail);
	    db.update("information", cv, null, null);
    }
    /**
     * Upserts the record keyed by recname[0]. cv never gets mail; mail and the other personal
     * fields are then copied to all rows through EditPersonalData.
     */
    public void EditInfo(String[] recname, String fam, String name, String father, String phone, String mail, String city, String street, String house, String appartment, String info){
    	ContentValues cv = new ContentValues();
    	Cursor getinfo = db.rawQuery("select * from information where recname = ?", recname);
    	cv.put("recname", recname[0]);
    	cv.put("fam", fam);
	    cv.put("name", name);
	    cv.put("father", father);
	    cv.put("phone", phone);
	    cv.put("city", city);
	    cv.put("street", street);
	    cv.put("house", house);
	    cv.put("appartment", appartment);
	    cv.put("info", info);
    	if (getinfo.moveToFirst()){
    		db.update("information", cv, "recname = ?", recname);
    		EditPersonalData(fam, name, father, phone, mail);
    	}else{
    		db.insert("information", null, cv);
    		EditPersonalData(fam, name, father, phone, mail);
    	}
    	getinfo.close();
    }
    
    public Cursor GetDestRec(){
    	String getsql = "select rowid as _id, recname as recname, fam as fam, name as name, father as father, phone as phone, mail as mail, city as city, street as street, house as house, appartment as appartment, info as info from information";
 	   return db.rawQuery(getsql,null);
    }
    
    public void DeleteInfo(String[] recname){
    	db.delete("information", "recname = ?", recname);
    }
    
    public Cursor forSendOrd(){
    	String select = "select * from cart";
   	 	return db.rawQuery(select,null);
    }
    
    /**
     * Takes the last row in whatever order the unordered query yields and returns "0" when
     * updateList is empty.
     */
    public String LastUpdate(){
    	String getsql = "select update_id from updateList";
		Cursor updates = db.rawQuery(getsql,null);
		String last;
		if (updates.moveToLast()){
    		last = updates.getString(updates.getColumnIndex("update_id"));
    	}else last = "0";
		updates.close();	   	
    	return last;
    }
    
    /**
     * Runs the update text in one transaction. Then every updateList row of type "sql" runs as its
     * own script, and every row of type "file" starts a picture download. After each non-empty
     * group the cart is cleared and the order and menu cursors are requeried. The file rows are
     * read after the sql rows have run, so an sql row can change them.
     */
    public void applyupdate(String sql){
    	SqliteScript updatescript = new SqliteScript(sql);
    	updatescript.runScript(db);
    	String getupdsql = "select oper from updateList where type = ?";
       	Cursor updersql = db.rawQuery(getupdsql,new String[] {"sql"});
       	if (updersql.moveToFirst()){
       		do{
       			String command = updersql.getString(updersql.getColumnIndex("oper"));
       			SqliteScript commandupdate = new SqliteScript(command);
       	    	commandupdate.runScript(db);
       		}while(updersql.moveToNext());
       		clearcart();
       		// The order cursor is requeried only when Order.ord is set, whereas
       		// MainActivity.MenuCursorCurrent is requeried without a null check.
       		if (Order.ord != null) {
	   			Order.ord.requery();
	   		 }
       		MainActivity.MenuCursorCurrent.requery();
       	}
       	updersql.close();	   	
    	Cursor updaterpic = db.rawQuery(getupdsql,new String[] {"file"});
       	if (updaterpic.moveToFirst()){
       		do {
       			String name = updaterpic.getString(updaterpic.getColumnIndex("oper"));
       			// Each file gets its own AsyncTask, and this method returns without waiting for
       			// the downloads.
       			new downloadpicturesTask().execute(name);
       		}while(updaterpic.moveToNext());
       		clearcart();
       		if (Order.ord != null) {
	   			Order.ord.requery();
	   		 }
       		MainActivity.MenuCursorCurrent.requery();
       	}
       	updaterpic.close();	   	
    }    
    
    public Cursor menuitems(){
    	String getlangs = "select * from languages";
    	return db.rawQuery(getlangs,null);
    }
    
	/**
	 * Maps a language title to its id; an unknown title makes getInt throw on the empty cursor.
	 */
	public int menulang(String[] title){
    	String getcur = "select id from languages where title = ?";
 		Cursor langidc= db.rawQuery(getcur,title);
 		langidc.moveToFirst();
 		int langid = langidc.getInt(langidc.getColumnIndex("id"));
 		langidc.close();
 	return langid;
 	}
	
	/**
	 * Runs downloadpictures off the UI thread and reports true whatever happens to the download.
	 */
	class downloadpicturesTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {	
			downloadpictures(params[0]);
			return true;
		}

	/**
	 * Copies the file called name from the fixed update URL into emenuupd under external storage.
	 * Open and write failures are printed and the method returns without a file.
	 */
	public void downloadpictures(String name) {
		   URL url = null;
		try {
			url = new URL("http://orders.example/updates/127/"+name);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		    InputStream input = null;
			try {
				input = url.openStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// nothing to copy if the picture could not be opened
			if (input == null) {
				return;
			}
		    try {
		    File storagePath = Environment.getExternalStorageDirectory();
	        File dir = new File(storagePath.getAbsolutePath()+"/emenuupd");
	        dir.mkdirs(); 
	        File target = new File(dir,name);
	        try {
	        	// The target's canonical path must lie inside dir, so a name such as "../x"
	        	// resolves outside it and nothing is written.
	        	if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
	        		return;
	        	}
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	return;
	        }
		        OutputStream output = null;
				try {
					output = new FileOutputStream(target);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (output == null) {
					return;
				}
		        try {
		            byte[] buffer = new byte[2048];
		            int bytesRead = 0;
		            try {
						// read returns -1 at end of stream, which ends the loop; the data is
						// copied in chunks of up to 2048 bytes.
						while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
						    output.write(buffer, 0, bytesRead);
						}
					} catch (IOException e) {
						e.printStackTrace();
						target.delete();	// no truncated picture is kept
					}
		        }finally {
		            try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
		    }finally {
		        // Reached on every path after the stream opened, including the early returns from
		        // the path check, so input is always closed.
		        try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
	}

    /**
     * Uses database file emenu.db, version 1.
     */
    public class IDevSqliteOpenHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "emenu.db";
        private static final int DB_VERSION = 1;

        private SqliteScript mScript;

        /**
         * Resets the static isitem and parent on each construction, so every open restarts
         * navigation at depth zero.
         */
        public IDevSqliteOpenHelper(Context context, SqliteScript script) {
            super(context, DB_NAME, null, DB_VERSION);
            mScript = script;
            isitem = false;
            parent = new int[100];
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mScript.runScript(db);
        }

        /**
         * Reruns the creation script on the existing database without dropping anything, so the
         * script's statements have to succeed against existing tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // on app upgrade just run the recreate script again
    	  onCreate(db);
        }
    }

    /**
     * Holds SQL text split into separate statements so they can run one by one inside a single
     * transaction.
     */
    public class SqliteScript {

        private ArrayList<String> mStatements = new ArrayList<String>();

        public SqliteScript(InputStream input) {
            Scanner scanner = new Scanner(input);
            init(scanner);
        }

        public SqliteScript(String script) {
            Scanner scanner = new Scanner(script);
            init(scanner);
        }

        /**
         * Any statement that throws leaves the transaction unmarked, so endTransaction rolls back
         * every statement and the exception reaches the caller.
         */
        public void runScript(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                for (String statement : mStatements) {
                    db.execSQL(statement);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Each semicolon ends a statement, so statement text must not contain one. Pieces that
         * trim to empty, such as the text after a final semicolon, are dropped.
         */
        private void init(Scanner scanner) {

            scanner.useDelimiter(";"); // Break on semicolon, even if on the end of the line the SQL will work
            while (scanner.hasNext()) {
                String statement = scanner.next().trim();

                if (!TextUtils.isEmpty(statement)) {
                    mStatements.add(statement);
                }
            }
        }

        @Override
        public String toString() {
            String s = "SqliteScript [mStatements(" + mStatements.size() + ")=";
            s += mStatements + "]";
            return s;
        }
    }
}
