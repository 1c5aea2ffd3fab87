/*
 * Walks the main screen as a user does: the top groups and labels, descending and going back, a
 * dish's Detail screen, adding dishes from rows and from Detail, and the language switch. Each
 * test starts from a fresh MainActivity with langid 1, and rows are compared as title or
 * title|price strings.
 */
package ru.ralbevex.emenudemo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/**
	 * The top list in language 1, in order.
	 */
	static final java.util.List<String> TOP = asList("Kitchen", "Salads", "Hot dishes", "Bar", "Drinks");

	@Test
	public void browsesTheMenu() {
		assertEquals(TOP, menu());
		assertEquals("Back", text(main, R.id.btnBack));
		assertEquals("Order", text(main, R.id.btnViewOrder));
		// Salads has its thumbnail in the assets, Kitchen has none
		assertEquals(64, picture(row("Salads").findViewById(R.id.ivGrpic)).getWidth());
		// Kitchen's thumbnail came from the tnoimage resource, the fallback in showthumb.
		assertEquals(R.drawable.tnoimage, shadowOf(((ImageView) row("Kitchen").findViewById(R.id.ivGrpic)).getDrawable()).getCreatedFromResId());
		tap("Salads");
		// Salads holds only dishes, each read as title|price.
		assertEquals(asList("Caesar salad|320 rub", "Greek salad|290 rub"), menu());
		main.findViewById(R.id.btnBack).performClick();
		assertEquals(TOP, menu());
	}

	@Test
	public void opensNestedGroupsAndGoesBackOneLevel() {
		tap("Kitchen");
		assertEquals(asList("Salads", "Hot dishes"), menu());
		tap("Hot dishes");
		// Hot dishes mixes subgroup rows with dishes.
		assertEquals(asList("Soups", "Borscht|250 rub", "Mushroom soup|270 rub", "Grill", "Shashlik|180 rub"), menu());
		tap("Soups");
		// Soups is a group shown among dishes, so tapping it leaves the same five rows.
		assertEquals(5, menu().size());
		// Two Backs retrace Hot dishes and Kitchen: level 2 to 1, then 1 to the top.
		main.findViewById(R.id.btnBack).performClick();
		assertEquals(asList("Salads", "Hot dishes"), menu());
		main.findViewById(R.id.btnBack).performClick();
		assertEquals(TOP, menu());
	}

	@Test
	public void showsDishDetail() {
		tap("Salads");
		tap("Caesar salad|320 rub");
		Detail detail = next(main, Detail.class);
		assertEquals("Caesar salad", text(detail, R.id.tvTitledet));
		assertEquals("Chicken, romaine, croutons and parmesan", text(detail, R.id.tvDescrdet));
		assertEquals("320 rub", text(detail, R.id.tvPricedet));
		assertEquals("250 g", text(detail, R.id.tvWeightdet));
		// Detail shows the full picture, 300 wide, unlike the 64-wide thumbnail.
		assertEquals(300, picture(detail.findViewById(R.id.ivPicdet)).getWidth());
		detail.findViewById(R.id.btnSomething).performClick();
		// Detail's own button opens the order screen.
		next(detail, Order.class);
		detail.findViewById(R.id.btnBack).performClick();
		assertTrue(detail.isFinishing());
		// the Greek salad's picture is missing: noImage.jpg stands in
		tap("Greek salad|290 rub");
		assertEquals(320, picture(next(main, Detail.class).findViewById(R.id.ivPicdet)).getWidth());
	}

	@Test
	public void addsDishesToTheOrder() {
		tap("Salads");
		// The price text and the order label on a row each add one, as do the two matching views
		// on Detail.
		row("Caesar salad|320 rub").findViewById(R.id.tvPrice).performClick();
		assertEquals("Caesar salad is added to the order", ShadowToast.getTextOfLatestToast());
		row("Caesar salad|320 rub").findViewById(R.id.tvOrder).performClick();
		tap("Caesar salad|320 rub");
		Detail detail = next(main, Detail.class);
		detail.findViewById(R.id.tvPricedet).performClick();
		detail.findViewById(R.id.tvMkord).performClick();
		assertEquals("Caesar salad is added to the order", ShadowToast.getTextOfLatestToast());
		// Four adds, two on the row and two on Detail, make one line of 4.
		assertEquals(asList("Caesar salad x4"), cart());
		// a dish with mGen set takes a line of its own each time
		main.findViewById(R.id.btnBack).performClick();
		tap("Hot dishes");
		row("Mushroom soup|270 rub").findViewById(R.id.tvOrder).performClick();
		row("Mushroom soup|270 rub").findViewById(R.id.tvPrice).performClick();
		assertEquals(asList("Caesar salad x4", "Mushroom soup x1", "Mushroom soup x1"), cart());
	}

	@Test
	public void switchesLanguage() {
		Menu options = new RoboMenu(main);
		main.onCreateOptionsMenu(options);
		// Index 1 of the options menu is the second language row.
		assertEquals("Русский", options.getItem(1).getTitle().toString());
		main.onOptionsItemSelected(options.getItem(1));
		// The top list and the Back label come back in Russian, and Салаты shows prices with that
		// language's currency label.
		assertEquals(asList("Кухня", "Салаты", "Горячие блюда", "Бар", "Напитки"), menu());
		assertEquals("Назад", text(main, R.id.btnBack));
		tap("Салаты");
		assertEquals(asList("Салат Цезарь|320 руб", "Греческий салат|290 руб"), menu());
	}
}
