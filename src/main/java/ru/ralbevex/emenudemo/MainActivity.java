/*
 * Turns the emenu.sql asset into the menu database, then drives one ListView through the menu.
 * showfirst lists the top groups. Each group tap raises level and lists what WhoIsYoudDaddy gives
 * for the tapped id, and Back lowers level, reading the id to return to from DBEngine.parent.
 * DBEngine.isitem decides whether rows count as groups or dishes, both for the row layout and for
 * what a tap does. The price and order labels on dish rows and both buttons share one onClick,
 * told apart by view id; picking a language in the options menu reloads the labels and starts
 * again at the top.
 */
package ru.ralbevex.emenudemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the menu database from the bundled script and shows the menu one level at a time. The
 * other screens read its statics: the database, the language, the labels and the cursors.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate; a later onCreate replaces it with a new DBEngine.
	 */
	public static DBEngine dbase;
	/**
	 * Starts at 1 and is changed only in onOptionsItemSelected, to the value menulang returns for
	 * the chosen title.
	 */
	public static int langid = 1;
	public static int level;	// depth of the shown menu, an index into DBEngine.parent
	/**
	 * Moved to its first row in onItemClick just before Detail is started.
	 */
	public static Cursor crDetail;
	/**
	 * Filled by showlabels at start and after each language change.
	 */
	public static String lblbtnback, lblbtnord;
	/**
	 * Always the cursor the list shows, since showmenu stores every cursor it is given.
	 */
	public static Cursor MenuCursorCurrent;

	ListView lvMenu;
	Button btnBack, btnViewOrder;
	/**
	 * Null until the first showmenu creates it; later menus swap their cursor into it.
	 */
	MenuAdapter menuadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dbase = new DBEngine(this);
		try {
			dbase.open(getAssets().open("emenu.sql"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Views and listeners are found before showlabels writes the button texts and showfirst
		// fills the list.
		lvMenu = (ListView) findViewById(R.id.lvMenu);
		lvMenu.setOnItemClickListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnViewOrder = (Button) findViewById(R.id.btnViewOrder);
		btnViewOrder.setOnClickListener(this);
		showlabels();
		showfirst();
	}

	void showlabels() {
		// Each label is looked up by its key through Controlnames and kept in a static as well as
		// set on its button.
		lblbtnback = dbase.Controlnames(new String[] { "backBtn" });
		lblbtnord = dbase.Controlnames(new String[] { "orderDetailBtn" });
		btnBack.setText(lblbtnback);
		btnViewOrder.setText(lblbtnord);
	}

	void showfirst() {
		// Top of the menu is depth 0 in group mode, so the first tap descends; the rows are those
		// TheFirst gives for "0".
		level = 0;
		DBEngine.isitem = false;
		showmenu(dbase.TheFirst(new String[] { "0" }));
	}

	void showmenu(Cursor menu) {
		MenuCursorCurrent = menu;
		// CursorAdapter.changeCursor closes the cursor it replaces, so a cursor passed here
		// earlier must not be used after the next call.
		if (menuadapter == null) {
			menuadapter = new MenuAdapter(this, menu);
			lvMenu.setAdapter(menuadapter);
		} else {
			menuadapter.changeCursor(menu);
		}
	}

	// dish rows are the rows of type 999 once the items are shown
	static boolean isdish(Cursor c) {
		// The && short-circuit means the type column is not read while groups are shown; a row of
		// type 999 then still counts as a group.
		return DBEngine.isitem && c.getInt(c.getColumnIndex("type")) == 999;
	}

	// the row's thumbnail: from the assets when recImage is "0", else from emenuupd
	void showthumb(ImageView iv, Cursor c) {
		// The column holds the name without extension, e.g. 'tdesserts' gives tdesserts.jpg.
		String timage = c.getString(c.getColumnIndex("timage")) + ".jpg";
		Bitmap bitmap = null;
		// Comparing as "0".equals keeps a null recImage from throwing; null and every value but
		// "0" go to the file under emenuupd in external storage.
		if ("0".equals(c.getString(c.getColumnIndex("recImage")))) {
			try {
				InputStream ims = getAssets().open(timage);
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// decodeFile gives null when the file is absent or can't be decoded.
			bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emenuupd/" + timage);
		}
		if (bitmap == null) {
			iv.setImageResource(R.drawable.tnoimage);
		} else {
			iv.setImageBitmap(bitmap);
		}
	}

	// groups take listitem, dishes listitempr with their price and order label
	public class MenuAdapter extends SimpleCursorAdapter {
		public MenuAdapter(Context context, Cursor c) {
			// The title column is bound to tvGroup; dish rows show their title there as well, as
			// the tests' row texts show.
			super(context, R.layout.listitem, c, new String[] { "title" }, new int[] { R.id.tvGroup });
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// CursorAdapter.getItem moves the shared cursor to the position and returns it, so
			// isdish reads that row.
			return isdish((Cursor) getItem(position)) ? 1 : 0;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return getLayoutInflater().inflate(isdish(cursor) ? R.layout.listitempr : R.layout.listitem, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// super.bindView fills the title before the thumbnail and the dish-only fields.
			super.bindView(view, context, cursor);
			showthumb((ImageView) view.findViewById(R.id.ivGrpic), cursor);
			if (isdish(cursor)) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				tvPrice.setText(cursor.getString(cursor.getColumnIndex("price")));
				// Both clickable texts carry the dish's _id as their tag; onClick reads it back to
				// know which dish to add.
				tvPrice.setTag(id);
				tvPrice.setOnClickListener(MainActivity.this);
				TextView tvOrder = (TextView) view.findViewById(R.id.tvOrder);
				tvOrder.setText(cursor.getString(cursor.getColumnIndex("orderbtn")));
				tvOrder.setTag(id);
				tvOrder.setOnClickListener(MainActivity.this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor row = (Cursor) lvMenu.getItemAtPosition(position);
		// While groups are shown, every tap goes one level down; id is the row's _id, which a
		// CursorAdapter reports as item id. Once isitem is set, only dish rows react, so a group
		// row among dishes (Soups in the tests) does nothing.
		if (!DBEngine.isitem) {
			level++;
			showmenu(dbase.WhoIsYoudDaddy(new String[] { String.valueOf(id) }));
		} else if (isdish(row)) {
			crDetail = dbase.Detailcur(new String[] { String.valueOf(id) });
			crDetail.moveToFirst();
			startActivity(new Intent(this, Detail.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Clearing isitem first makes the next list behave as groups. With the tests' menu,
			// Kitchen then Hot dishes leaves level at 2; Back makes it 1 and lists
			// DBEngine.parent[1], Kitchen's groups, again; a second Back, at level 1, goes through
			// showfirst.
			DBEngine.isitem = false;
			if (level > 1) {
				level--;
				showmenu(dbase.WhoIsYoudDaddy(new String[] { String.valueOf(DBEngine.parent[level]) }));
			} else {
				showfirst();
			}
			break;
		case R.id.btnViewOrder:
			startActivity(new Intent(this, Order.class));
			break;
		case R.id.tvPrice:
		case R.id.tvOrder:
			String[] id = new String[] { v.getTag().toString() };
			dbase.GiveMeOne(id);
			// The toast is the dish name followed by the addedToOrderLbl label, e.g. "Caesar salad
			// is added to the order".
			Toast.makeText(this, dbase.DishName(id) + " " + dbase.Controlnames(new String[] { "addedToOrderLbl" }),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One options item per language row, with the item id from the id column and the title
		// from title; the cursor is closed once read.
		Cursor langs = dbase.menuitems();
		if (langs.moveToFirst()) {
			do {
				menu.add(Menu.NONE, langs.getInt(langs.getColumnIndex("id")), Menu.NONE,
						langs.getString(langs.getColumnIndex("title")));
			} while (langs.moveToNext());
		}
		langs.close();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The language is found again from the item's title, not its item id; afterwards the
		// labels and the top menu are reloaded, so level restarts at 0.
		langid = dbase.menulang(new String[] { item.getTitle().toString() });
		showlabels();
		showfirst();
		return true;
	}
}
