package ru.ralbevex.emenudemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as a user does, and reads and taps its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	MainActivity main;
	ListView lvMenu;

	@Before
	public void start() {
		MainActivity.langid = 1;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		lvMenu = (ListView) main.findViewById(R.id.lvMenu);
	}

	// the rows of a list, each as the texts of the given views joined by '|', missing views left out
	static List<String> rows(ListView list, int... ids) {
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int n = 0; n < list.getChildCount(); n++) {
			String row = "";
			for (int id : ids) {
				TextView tv = (TextView) list.getChildAt(n).findViewById(id);
				row += tv == null ? "" : (row.isEmpty() ? "" : "|") + tv.getText();
			}
			rows.add(row);
		}
		return rows;
	}

	// the menu's rows: a group's title, a dish's title and price
	List<String> menu() {
		return rows(lvMenu, R.id.tvGroup, R.id.tvPrice);
	}

	View row(String menurow) {
		return lvMenu.getChildAt(menu().indexOf(menurow));
	}

	void tap(String menurow) {
		int n = menu().indexOf(menurow);
		lvMenu.performItemClick(lvMenu.getChildAt(n), n, lvMenu.getItemIdAtPosition(n));
	}

	// the activity that from started, created as the system creates it
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static Bitmap picture(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int n = 0; n < group.getChildCount(); n++) {
			texts.add(((TextView) group.getChildAt(n)).getText().toString());
		}
		return texts;
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the cart's lines as title x quan
	static List<String> cart() {
		List<String> lines = new ArrayList<String>();
		Cursor c = MainActivity.dbase.forSendOrd();
		while (c.moveToNext()) {
			lines.add(c.getString(c.getColumnIndex("title")) + " x" + c.getString(c.getColumnIndex("quan")));
		}
		c.close();
		return lines;
	}

	// from the menu to the delivery details through the order, with a recipient saved
	Orderconf orderconf(String phone) {
		main.findViewById(R.id.btnViewOrder).performClick();
		Order order = next(main, Order.class);
		order.findViewById(R.id.btnApply).performClick();
		Orderconf conf = next(order, Orderconf.class);
		conf.findViewById(R.id.ivAdd).performClick();
		type(conf, R.id.etRecname, "Home");
		type(conf, R.id.etFam, "Ivanov");
		type(conf, R.id.etName, "Ivan");
		type(conf, R.id.etCity, "Moscow");
		type(conf, R.id.etStreet, "Tverskaya");
		type(conf, R.id.etHouse, "7");
		type(conf, R.id.etPhone, phone);
		conf.findViewById(R.id.btnSaveDest).performClick();
		idle();
		return conf;
	}
}
