/*
 * Sends orders over HTTP to an OrderServer that the test runs on port 80 of the loopback address,
 * serving a fresh temporary folder. The cases are a sent order, no network, a menu update offered
 * by the server, and a server that is down or answers with empty bodies. Sending runs in the
 * background, so tests run the main looper through await until a toast shows. After a sent order,
 * the test reads orders.txt in the folder to check the posted fields.
 */
package ru.ralbevex.emenudemo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import orderserver.OrderServer;

public class SendOrderTest extends AppTest {

	/**
	 * A new empty folder per test, so orders.txt and update files never carry over.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	OrderServer server;

	@Before
	public void startServer() throws Exception {
		// Port 80 on the loopback address; the app's requests must reach this server.
		server = new OrderServer(folder.getRoot(), 80);
	}

	@After
	public void stopServer() {
		// Frees port 80 for the next test and for the second server below.
		server.stop();
	}

	// runs the main looper until what the background tasks hand on has come
	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 50 ms, about 10 seconds, idling the main looper after each sleep
		// so posted results run.
		for (int n = 0; n < 200 && !done.call(); n++) {
			Thread.sleep(50);
			idle();
		}
		// Fails the test if the condition never came true.
		assertTrue(done.call());
	}

	@Test
	public void sendsTheOrder() throws Exception {
		// Caesar salad twice and Shashlik once give two lines, with quantities 2 and 1.
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		MainActivity.dbase.GiveMeOne(new String[] { "5" });
		Orderconf conf = orderconf("+7 495 123");
		conf.findViewById(R.id.btnSomething).performClick();
		assertEquals("Send the order?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The OK toast comes from the background send once it is handed to the main looper.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("OK!", ShadowToast.getTextOfLatestToast());
		String orders = new String(Files.readAllBytes(new File(folder.getRoot(), "orders.txt").toPath()), StandardCharsets.UTF_8);
		// The address joins city, street and house, each followed by a comma.
		assertTrue(orders, orders.startsWith("order from Ivanov Ivan ; address Moscow, Tverskaya, 7, ; phone +7 495 123;"));
		// Each line carries the dish's id, title, bin, quantity, price, step, group, section and
		// ext fields; Shashlik's step is 100 and Caesar salad's is 0.
		assertTrue(orders, orders.contains("; 2 lines\n"
				+ "1. id=1 title=Caesar salad bin=1 quan=2 price=320 step=0 gid=3 sect=kitchen ext=S-01\n"
				+ "2. id=5 title=Shashlik bin=2 quan=1 price=180 step=100 gid=6 sect=grill ext=G-01\n"));
		// A sent order empties both the cart and the order cursor.
		assertEquals(0, Order.ord.getCount());
		assertEquals(asList(), cart());
	}

	@Test
	public void tellsWhenOffline() {
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		Orderconf conf = orderconf("+7 495 123");
		// With no active network, the app refuses to send.
		shadowOf((ConnectivityManager) conf.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		conf.findViewById(R.id.btnSomething).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// The not_con toast is there at once, without waiting, and the cart keeps its line.
		assertEquals(conf.getString(R.string.not_con), ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Caesar salad x1"), cart());
	}

	@Test
	public void offersAndAppliesAMenuUpdate() throws Exception {
		// Update 1 gives Caesar salad a new title and a picture from emenuupd; the server reports
		// 1 as its latest update id.
		Files.write(new File(folder.getRoot(), "1.sql").toPath(), ("update items set image = 'caesar1', recImage = '1' where id = 1;\n"
				+ "insert into updateList values (1, 'sql', 'update item_titles set title = ''Caesar royal'' where item_id = 1');\n"
				+ "insert into updateList values (1, 'file', 'caesar1.jpg');\n"
				// Bar now lists each subgroup with its drinks, and a new section has no dishes yet
				+ "update groups set type = 2 where group_id = 2;\n"
				+ "insert into groups values (8, 0, 3, 1, 'tdesserts', '0');\n"
				+ "insert into group_titles values (8, 1, 'Desserts')").getBytes(StandardCharsets.UTF_8));
		InputStream picture = main.getAssets().open("tcaesar.jpg");
		// The served picture is the asset thumbnail, 64 wide, so the Detail picture below shows
		// which file it came from.
		Files.copy(picture, new File(folder.getRoot(), "caesar1.jpg").toPath());
		// The list stays on Salads so the renamed dish shows once the update is applied.
		tap("Salads");
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		Orderconf conf = orderconf("+7 495 123");
		conf.findViewById(R.id.btnSomething).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Instead of sending, the app offers the update first.
		assertEquals(conf.getString(R.string.haveupd), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting applies update 1 and drops the cart without sending, so no orders.txt is
		// written.
		assertEquals("1", MainActivity.dbase.LastUpdate());
		assertEquals(asList(), cart());
		assertFalse(new File(folder.getRoot(), "orders.txt").exists());
		assertEquals(asList("Caesar royal|320 rub", "Greek salad|290 rub"), menu());
		File downloaded = new File(Environment.getExternalStorageDirectory(), "emenuupd/caesar1.jpg");
		// The picture downloads in the background; the test waits until its length matches the
		// served file.
		await(() -> downloaded.length() == new File(folder.getRoot(), "caesar1.jpg").length());
		tap("Caesar royal|320 rub");
		// Detail now reads caesar1.jpg from emenuupd, 64 wide, where before it showed 300.
		assertEquals(64, picture(next(main, Detail.class).findViewById(R.id.ivPicdet)).getWidth());
		main.findViewById(R.id.btnBack).performClick();
		// Back at the top, Desserts is added after Drinks.
		assertEquals(asList("Kitchen", "Salads", "Hot dishes", "Bar", "Drinks", "Desserts"), menu());
	}

	@Test
	public void keepsTheOrderUntilItIsSent() throws Exception {
		MainActivity.dbase.GiveMeOne(new String[] { "1" });
		Orderconf conf = orderconf("+7 495 123");
		// With the server down the send fails, but a toast still appears and the cart is kept.
		server.stop();
		conf.findViewById(R.id.btnSomething).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(asList("Caesar salad x1"), cart());
		// a server that answers with empty bodies tells no update, and the order goes
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 sends the headers with no body at all.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			ShadowToast.reset();
			conf.findViewById(R.id.btnSomething).performClick();
			answer(AlertDialog.BUTTON_POSITIVE);
			// An empty body for the update id counts as no update.
			assertFalse(conf.haveupdates.get());
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("OK!", ShadowToast.getTextOfLatestToast());
			// This time the order goes and the cart empties.
			assertEquals(asList(), cart());
		} finally {
			empty.stop(0);
		}
	}
}
