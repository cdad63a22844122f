/*
 * A plain stand-in for the payment gateway (the billing service behind create_order and
 * check_order_status), for the tests and the local start of the app. It is NOT the real service:
 * it keeps orders in memory, serves a tiny payment page, and answers every order unpaid until a
 * test calls markPaid(clientTxnId).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentGatewayServer {

    private static class Order {
        String orderId, clientTxnId, amount, customer;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final Map<String, Order> orders = new LinkedHashMap<>(); // by client_txn_id
    private HttpServer server;
    private int port;

    public PaymentGatewayServer() {
    }

    /** Serves on localhost:port (0 picks a free port). */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** The port it serves on. */
    public int port() {
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The test's own word that the customer paid this order. */
    public synchronized void markPaid(String clientTxnId) {
        Order o = orders.get(clientTxnId);
        if (o == null) throw new IllegalArgumentException("No order " + clientTxnId);
        o.paid = true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/pay/")) {
            String html = payPage(path.substring("/pay/".length()));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "No such order" : html);
            return;
        }
        JsonObject req;
        try {
            JsonElement e = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonElement.class);
            req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            req = new JsonObject();
        }
        JsonObject out;
        synchronized (this) {
            if (path.endsWith("/create_order")) out = createOrder(req);
            else if (path.endsWith("/check_order_status")) out = checkStatus(req);
            else out = refusal("Unknown method " + path);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out));
    }

    private JsonObject createOrder(JsonObject req) {
        String txn = str(req, "client_txn_id").trim();
        String amount = str(req, "amount").trim();
        if (str(req, "key").isEmpty()) return refusal("Key is missing");
        if (txn.isEmpty()) return refusal("client_txn_id is missing");
        if (orders.containsKey(txn)) return refusal("client_txn_id " + txn + " is already used");
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return refusal("Amount must be a number");
        }
        if (value.signum() <= 0) return refusal("Amount must be positive");
        Order o = new Order();
        o.orderId = String.valueOf(orders.size() + 1);
        o.clientTxnId = txn;
        o.amount = value.stripTrailingZeros().toPlainString();
        o.customer = str(req, "customer_name");
        orders.put(txn, o);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.orderId);
        data.addProperty("payment_url", "http://localhost:" + port + "/pay/" + o.orderId);
        return answer("Order Created", data);
    }

    private JsonObject checkStatus(JsonObject req) {
        if (str(req, "key").isEmpty()) return refusal("Key is missing");
        Order o = orders.get(str(req, "client_txn_id").trim());
        if (o == null) return refusal("Order not found");
        JsonObject data = new JsonObject();
        data.addProperty("client_txn_id", o.clientTxnId);
        data.addProperty("amount", o.amount);
        data.addProperty("status", o.paid ? "success" : "pending");
        return answer(o.paid ? "Payment received" : "Payment is pending", data);
    }

    private synchronized String payPage(String orderId) {
        for (Order o : orders.values()) {
            if (!o.orderId.equals(orderId)) continue;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay order " + o.orderId + "</title></head>"
                    + "<body><h1>Order " + o.orderId + "</h1><p>Amount: Rs " + o.amount + "</p><p>Customer: " + o.customer
                    + "</p><p>Status: " + (o.paid ? "paid" : "waiting for payment") + "</p></body></html>";
        }
        return null;
    }

    private static JsonObject answer(String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }

    private static JsonObject refusal(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("msg", msg);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
