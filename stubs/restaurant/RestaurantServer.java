/*
 * Stand-in for the restaurant's two web servers, on one port of this machine: the menu server
 * (delivery fees, events and their flyers) and the order server (balances, orders, their status,
 * and the admin pad's accept). Its data is restaurant.json beside this file; orders are kept in
 * memory. It reads HTTP off a plain socket because the app sends the order JSON unescaped in the
 * query, which com.sun.net.httpserver refuses.
 */
package restaurant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantServer {
    static final String DIR = "stubs/restaurant/";

    public final JSONObject data;
    public final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();
    final Set<Integer> accepted = ConcurrentHashMap.newKeySet();
    final AtomicInteger lastOrder = new AtomicInteger(1000);
    final ServerSocket socket;

    public RestaurantServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "restaurant.json")), StandardCharsets.UTF_8));
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        RestaurantServer server = new RestaurantServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Restaurant server on " + server.url());
        Thread.sleep(Long.MAX_VALUE);
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
                while (!in.readLine().isEmpty()) {
                    // Headers are not needed: every request is a GET with its query.
                }
                byte[] body;
                int status = 200;
                try {
                    body = answer(target);
                } catch (IllegalArgumentException e) {
                    status = 404;
                    body = e.getMessage().getBytes(StandardCharsets.UTF_8);
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + status + " \r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // A broken request ends its connection only.
            }
        }
    }

    byte[] answer(String target) throws Exception {
        String path = target.split("\\?")[0];
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        String text;
        switch (path) {
            case "/mobile-app/v1/getDeliveryFee.php":
                text = list("areas", query.get("restoId")).toString();
                break;
            case "/mobile-app/v1/getEvents.php":
                JSONArray events = new JSONArray();
                JSONArray all = list("events", query.get("cat_id"));
                for (int i = 0; i < all.length(); i++) {
                    JSONObject event = all.getJSONObject(i);
                    events.put(new JSONObject().put("name", event.getString("name"))
                            .put("description", event.getString("description"))
                            .put("imgUrl", url() + "/flyers/" + event.getString("flyer")));
                }
                text = events.toString();
                break;
            case "/custom/admin-pad/checkBalance.php":
                text = new JSONArray().put(data.getJSONObject("balances").optDouble(query.get("meId"), 0)).toString();
                break;
            case "/mobile-app/v1/create-order-android.php":
                JSONObject order;
                try {
                    order = new JSONObject(query.get("json"));
                } catch (Exception e) {
                    text = "Error: the order could not be read";
                    break;
                }
                int number = lastOrder.incrementAndGet();
                orders.put(number, order);
                text = String.valueOf(number);
                break;
            case "/mobile-app/v1/getOrderStatus.php":
                int inc = Integer.parseInt(query.get("inc"));
                text = accepted.contains(inc) ? "complete" : orders.containsKey(inc) ? "pending" : "unknown";
                break;
            case "/custom/admin-pad/acceptOrder.php":
                // The restaurant's side: accepting an order completes its status.
                int accept = Integer.parseInt(query.get("inc"));
                if (orders.containsKey(accept)) {
                    accepted.add(accept);
                    text = "accepted";
                } else {
                    text = "unknown";
                }
                break;
            default:
                if (path.startsWith("/flyers/")) {
                    return Files.readAllBytes(Paths.get(DIR + path.substring("/flyers/".length())));
                }
                throw new IllegalArgumentException("Not found: " + path);
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private JSONArray list(String kind, String key) throws Exception {
        JSONArray list = data.getJSONObject(kind).optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }
}
