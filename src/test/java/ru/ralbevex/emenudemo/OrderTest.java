/*
 * Goes through the order screen and the delivery screen: the lines and total of the order,
 * stepping quantities up and down, and clearing with a confirmation. It also covers saving,
 * editing, adding and deleting recipients, and refusing to send when a field or the order is
 * empty. Dishes are put in the cart either by tapping or straight through dbase.GiveMeOne with a
 * dish id.
 */
package ru.ralbevex.emenudemo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {

	/**
	 * Each order line as title|quantity|unit|sum|currency, from the five text views of a row.
	 */
	static List<String> lines(Order order) {
		return rows((ListView) order.findViewById(R.id.lvOrd), R.id.tvTitleforord, R.id.tvQuanforord, R.id.tvMesforord,
				R.id.tvAllforord, R.id.tvCurforord);
	}

	/**
	 * Clicks a button inside the given line of the order list.
	 */
	static void tapline(Order order, int line, int button) {
		((ListView) order.findViewById(R.id.lvOrd)).getChildAt(line).findViewById(button).performClick();
	}

	/**
	 * Reads a column of the recipient row the spinner has selected.
	 */
	static String selected(Spinner spinner, String column) {
		Cursor recipient = (Cursor) spinner.getSelectedItem();
		return recipient.getString(recipient.getColumnIndex(column));
	}

	@Test
	public void showsAndChangesTheOrder() {
		tap("Salads");
		row("Caesar salad|320 rub").findViewById(R.id.tvOrder).performClick();
		// Id 5 is Shashlik; adding it twice gives one line of two steps.
		MainActivity.dbase.GiveMeOne(new String[] { "5" });
		MainActivity.dbase.GiveMeOne(new String[] { "5" });
		main.findViewById(R.id.btnViewOrder).performClick();
		Order order = next(main, Order.class);
		// Shashlik is sold by 100 g: two steps are 200 g
		assertEquals(asList("Caesar salad|1| pcs|320| rub", "Shashlik|200| g|360| rub"), lines(order));
		assertEquals("Total: 680.0  rub", text(order, R.id.tvOversum));
		tapline(order, 0, R.id.btnInc);
		// One more Caesar salad gives 2 × 320 = 640, and a total of 640 + 360 = 1000.
		assertEquals("Caesar salad|2| pcs|640| rub", lines(order).get(0));
		assertEquals("Total: 1000.0  rub", text(order, R.id.tvOversum));
		tapline(order, 1, R.id.btnDec);
		// Dec takes one step of 100 g off, leaving 180.
		assertEquals("Shashlik|100| g|180| rub", lines(order).get(1));
		// A second Dec at 100 g removes the line rather than showing zero.
		tapline(order, 1, R.id.btnDec);
		assertEquals(asList("Caesar salad|2| pcs|640| rub"), lines(order));
		assertEquals("Total: 640  rub", text(order, R.id.tvOversum));

		order.findViewById(R.id.btnClear).performClick();
		assertEquals("Clear the order?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Refusing the dialog keeps the line; accepting below empties the list and the total text.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, lines(order).size());
		order.findViewById(R.id.btnClear).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, lines(order).size());
		assertEquals("", text(order, R.id.tvOversum));

		// Apply opens the delivery screen even with an empty order.
		order.findViewById(R.id.btnApply).performClick();
		next(order, Orderconf.class);
		order.findViewById(R.id.btnBacktolistord).performClick();
		assertTrue(order.isFinishing());
	}

	@Test
	public void keepsDeliveryDetails() {
		// Id 1 is Caesar salad.
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		// orderconf saves a recipient named Home with this phone.
		Orderconf conf = orderconf("+7 495 123");
		assertEquals("Surname", text(conf, R.id.tvFam));
		// After saving, the edit table is hidden.
		assertEquals(View.GONE, conf.findViewById(R.id.tlDestEdit).getVisibility());
		Spinner sDest = (Spinner) conf.findViewById(R.id.sDest);
		assertEquals(1, sDest.getCount());
		assertEquals("Home", selected(sDest, "recname"));
		// The delivery text gives the name, address and phone of the selected recipient.
		assertEquals("Delivery address, contact: Ivanov Ivan  Moscow Tverskaya 7  +7 495 123  ", text(conf, R.id.tvDeliveryDet));
		// The summary repeats the order lines and the total below a heading.
		assertEquals(asList("Order:", "Caesar salad 1  pcs 320 rub", "Total: 320.0 rub"),
				texts((LinearLayout) conf.findViewById(R.id.llDeliverydet)));

		// editing the selected recipient changes it, saving under a new name adds one
		conf.findViewById(R.id.ivEdit).performClick();
		assertEquals("Tverskaya", text(conf, R.id.etStreet));
		type(conf, R.id.etStreet, "Arbat");
		conf.findViewById(R.id.btnSaveDest).performClick();
		idle();
		assertEquals(1, sDest.getCount());
		assertEquals("Arbat", selected(sDest, "street"));
		// Add starts a new recipient from the selected one's surname, with the address fields
		// empty.
		conf.findViewById(R.id.ivAdd).performClick();
		assertEquals("Ivanov", text(conf, R.id.etFam));
		assertEquals("", text(conf, R.id.etStreet));
		type(conf, R.id.etRecname, "Work");
		conf.findViewById(R.id.btnSaveDest).performClick();
		idle();
		// Saving under the name Work adds a second recipient.
		assertEquals(2, sDest.getCount());

		conf.findViewById(R.id.ivDelete).performClick();
		// Delete asks first: No keeps both recipients, Yes removes the selected one.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, sDest.getCount());
		conf.findViewById(R.id.ivDelete).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, sDest.getCount());
	}

	@Test
	public void refusesAnIncompleteOrder() {
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		// The recipient is saved without a phone.
		Orderconf conf = orderconf("");
		conf.findViewById(R.id.btnSomething).performClick();
		assertEquals(conf.getString(R.string.error_noorder), ShadowToast.getTextOfLatestToast());
		// No send confirmation is shown when the check fails.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// all filled in, but nothing ordered
		type(conf, R.id.etPhone, "+7 495 123");
		// Empties the cart, then requery refreshes the static Order.ord cursor so it sees the
		// empty cart.
		MainActivity.dbase.clearcart();
		Order.ord.requery();
		// Resets the toast record so the next assertion sees only a new toast.
		ShadowToast.reset();
		conf.findViewById(R.id.btnSomething).performClick();
		assertEquals(conf.getString(R.string.error_noorder), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
