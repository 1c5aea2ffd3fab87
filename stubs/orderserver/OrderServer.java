/*
 * Stand-in for the order server at orders.example, which can't be had here. It serves a folder:
 * orders that the app posts are printed and appended to orders.txt there; an update is a file
 * <id>.sql there (statements split on ';', with its updateList rows), and the pictures that its
 * 'file' rows name lie beside it. Start it with: java stubs/orderserver/OrderServer.java <folder>
 * A hosts file (stubs/hosts) points orders.example at this machine.
 */
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OrderServer {

	final File folder;
	final HttpServer server;

	public OrderServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/order/addOrder/index.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				addOrder(exchange);
			}
		});
		server.createContext("/check/updateid/index.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				TreeMap<Integer, File> updates = updates();
				answer(exchange, 200, (updates.isEmpty() ? "0" : updates.lastKey().toString()) + "\n");
			}
		});
		server.createContext("/check/getupdate/index.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				getUpdate(exchange);
			}
		});
		server.createContext("/updates/127/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File picture = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				if (picture.isFile()) {
					answer(exchange, 200, Files.readAllBytes(picture.toPath()));
				} else {
					answer(exchange, 404, "not found\n");
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// the form fields of a POST body
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	void addOrder(HttpExchange exchange) throws IOException {
		Map<String, String> fields = form(exchange);
		int count;
		try {
			count = Integer.parseInt(fields.get("orderCount"));
		} catch (NumberFormatException e) {
			answer(exchange, 400, "no orderCount\n");
			return;
		}
		StringBuilder order = new StringBuilder("order from " + fields.get("userName") + "; address " + fields.get("userAddress")
				+ "; phone " + fields.get("userPhone") + "; mail " + fields.get("userEmail") + "; notes " + fields.get("userDopInf")
				+ "; app " + fields.get("userId") + "; " + count + " lines\n");
		for (int n = 1; n <= count; n++) {
			order.append(n + ".");
			for (String field : new String[] { "id", "title", "bin", "quan", "price", "step", "gid", "sect", "ext" }) {
				order.append(" " + field + "=" + fields.get(field + n));
			}
			order.append("\n");
		}
		System.out.print(order);
		synchronized (this) {
			Writer orders = new FileWriter(new File(folder, "orders.txt"), StandardCharsets.UTF_8, true);
			orders.write(order.toString());
			orders.close();
		}
		answer(exchange, 200, "OK\n");
	}

	// the updates in the folder by their id
	TreeMap<Integer, File> updates() {
		TreeMap<Integer, File> updates = new TreeMap<Integer, File>();
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName();
			if (name.matches("\\d+\\.sql")) {
				updates.put(Integer.valueOf(name.substring(0, name.length() - 4)), file);
			}
		}
		return updates;
	}

	// every update above uid, in order, on one line
	void getUpdate(HttpExchange exchange) throws IOException {
		String uid = form(exchange).get("uid");
		StringBuilder sql = new StringBuilder();
		for (File update : updates().tailMap(Integer.parseInt(uid == null ? "0" : uid), false).values()) {
			sql.append(new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8).replaceAll("[\\r\\n]+", " ")).append(";");
		}
		answer(exchange, 200, sql + "\n");
	}

	static void answer(HttpExchange exchange, int status, String text) throws IOException {
		answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : ".");
		new OrderServer(folder, 80);
		System.out.println("order server stand-in on port 80, serving " + folder.getAbsolutePath());
	}
}
