/*
 * Stand-in for the company's servers, which cannot be had here. One HTTPS server on
 * 127.0.0.1:443 answers for all of the app's hosts (stubs/hosts maps their names to this machine;
 * stubs/server.jks holds its self-signed certificate, whose PEM the app pins as the asset
 * COMODORSACertificationAuthority.crt). It keeps retailers, balances, the product list and the
 * sales it made, and computes every answer from the request and that state.
 *
 * Run alone from the project root: java stubs/StandInServer.java   (root, for port 443)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The key that SellingTranspage puts into a sale's auth. */
    static final String SELL_KEY = "SECRET_KEY_PLACEHOLDER";
    static final String UPDATE_VERSION = "2026.12";

    static class Retailer {
        String password;
        final boolean activated;
        BigDecimal balance;
        final String uid;
        final String pid;

        Retailer(String password, boolean activated, String balance, String uid, String pid) {
            this.password = password;
            this.activated = activated;
            this.balance = new BigDecimal(balance);
            this.uid = uid;
            this.pid = pid;
        }
    }

    record Product(String category, String code, String desc, BigDecimal price) {}

    record Sale(String user, String auth, String rrn, String tid, String code, String buyer, BigDecimal price,
                String epin, BigDecimal balance, LocalDate date) {}

    final Map<String, Retailer> retailers = new HashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Sale> sales = new LinkedHashMap<>();
    int nextTid = 100001;

    StandInServer() {
        retailers.put("retailer1", new Retailer("secret1", true, "5000.00", "1001", "501"));
        retailers.put("retailer2", new Retailer("secret2", false, "0.00", "1002", "501"));
        retailers.put("retailer3", new Retailer("secret3", true, "750.00", "1003", "502"));
        retailers.put("retailer4", new Retailer("secret4", true, "1200.00", "1004", "502"));
        product("smartP", "SM10", "Smart Regular 10", "10");
        product("smartP", "SM30", "Smart Regular 30", "30");
        product("smartP", "SM50", "Smart All Text 50", "50");
        product("globeP", "GMXMAX", "Globe Max (any amount from 15 to 150)", "0");
        product("globeP", "GL25", "Globe Regular 25", "25");
        product("sunP", "SUN10", "Sun Regular 10", "10");
        product("sunP", "SUN25", "Sun Text Unli 25", "25");
        product("callcardP", "CC100", "Call Card 100", "100");
        product("gamecardP", "GC50", "Game Card 50", "50");
        product("internetP", "NET50", "Internet Day Pass 50", "50");
        product("satelliteP", "START290", "Satellite Start 290", "290");
        product("protalP", "PT100", "Portal Credit 100", "100");
        product("otherP", "OT20", "Other Load 20", "20");
        product("newP", "SM99", "Smart All-in 99", "99");
        product("newP", "GC150", "Game Card 150", "150");
    }

    void product(String category, String code, String desc, String price) {
        products.put(code, new Product(category, code, desc, new BigDecimal(price)));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String dir = System.getProperty("standin.dir", "stubs");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir + "/server.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        new StandInServer().register(server);
        server.start();
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }

    void register(HttpServer server) {
        server.createContext("/", exchange -> {
            try {
                synchronized (this) {
                    handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", "error");
            } finally {
                exchange.close();
            }
        });
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        switch (path) {
            case "/logindroid.do" -> login(exchange, body);
            case "/android/LCPRODUCTANDROID.xml" -> reply(exchange, 200, "text/xml", productList());
            case "/changepassdroid.do" -> changePassword(exchange, body);
            case "/selldroid.do" -> sell(exchange, body);
            case "/sellapiinq.do" -> inquiry(exchange, query);
            case "/getseccode.do" -> securityCode(exchange, body);
            case "/retsalesreportmac2.do" -> report(exchange, query);
            default -> reply(exchange, 404, "text/plain", "not found");
        }
    }

    void login(HttpExchange exchange, Map<String, String> p) throws IOException {
        Retailer r = retailers.get(p.get("username"));
        if (r == null || !r.password.equals(p.get("password"))) {
            xml(exchange, "RESP", "104", "MSG", "Invalid username or password", "BAL", "0.00", "UID", "0", "PID", "0");
        } else if (!r.activated) {
            xml(exchange, "RESP", "109", "MSG", "Android access is not activated", "BAL", "0.00", "UID", r.uid, "PID", r.pid);
        } else {
            xml(exchange, "RESP", "0", "MSG", "Welcome " + p.get("username"), "BAL", r.balance.toPlainString(),
                    "UID", r.uid, "PID", r.pid);
        }
    }

    String productList() {
        StringBuilder xml = new StringBuilder("<products>\n<updatever>" + UPDATE_VERSION + "</updatever>\n");
        int id = 1;
        for (Product p : products.values()) {
            xml.append('<').append(p.category()).append("><id>").append(id++).append("</id><desc>").append(p.desc())
                    .append("</desc><code>").append(p.code()).append("</code></").append(p.category()).append(">\n");
        }
        return xml.append("</products>\n").toString();
    }

    void changePassword(HttpExchange exchange, Map<String, String> p) throws IOException {
        Retailer r = retailers.get(p.get("slusername"));
        String newPassword = p.get("slnewpassword");
        if (r == null || !r.password.equals(p.get("slcurpassword"))) {
            xml(exchange, "RESP", "104", "ERR", "Current password is incorrect");
        } else if (newPassword == null || newPassword.isEmpty()) {
            xml(exchange, "RESP", "106", "ERR", "New password is empty");
        } else {
            r.password = newPassword;
            xml(exchange, "RESP", "0", "ERR", "Success");
        }
    }

    void sell(HttpExchange exchange, Map<String, String> p) throws IOException {
        String user = p.get("uid");
        String rrn = p.get("rrn");
        String code = p.getOrDefault("pcode", "");
        Retailer r = retailers.get(user);
        if (r == null || rrn == null || !sellAuth(user, r.password, rrn).equals(p.get("auth"))) {
            xml(exchange, "RESP", "105", "ERR", "Invalid authentication");
            return;
        }
        BigDecimal price = price(code);
        if (price == null) {
            xml(exchange, "RESP", "215", "ERR", "Invalid product code " + code);
        } else if (sales.containsKey(rrn)) {
            xml(exchange, "RESP", "217", "ERR", "Duplicate reference " + rrn);
        } else if (r.balance.compareTo(price) < 0) {
            xml(exchange, "RESP", "301", "ERR", "Insufficient balance", "BAL", r.balance.toPlainString());
        } else {
            r.balance = r.balance.subtract(price);
            String tid = "WB" + nextTid++;
            String epin = digits(md5(rrn + tid), 12);
            sales.put(rrn, new Sale(user, p.get("auth"), rrn, tid, code, p.get("to"), price, epin, r.balance, LocalDate.now()));
            xml(exchange, "RESP", "0", "TID", tid, "BAL", r.balance.toPlainString(), "EPIN", epin, "ERR", "Success");
        }
    }

    /** GMXMAX takes the amount glued to the code; every other code has its own price. */
    BigDecimal price(String code) {
        if (code.startsWith("GMXMAX") && code.length() > 6) {
            try {
                BigDecimal amount = new BigDecimal(code.substring(6));
                return amount.compareTo(new BigDecimal(15)) >= 0 && amount.compareTo(new BigDecimal(150)) <= 0 ? amount : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Product product = products.get(code);
        return product == null || code.equals("GMXMAX") ? null : product.price();
    }

    static String sellAuth(String user, String password, String rrn) {
        return md5(md5(rrn) + md5(user + password + SELL_KEY));
    }

    void inquiry(HttpExchange exchange, Map<String, String> q) throws IOException {
        Sale sale = sales.get(q.get("rrn"));
        if (sale == null || !sale.user().equals(q.get("uid"))) {
            xml(exchange, "RESP", "120", "ERR", "No transaction found for reference " + q.get("rrn"));
        } else if (!sale.auth().equals(q.get("auth"))) {
            xml(exchange, "RESP", "105", "ERR", "Invalid authentication");
        } else {
            xml(exchange, "RESP", "0", "ERR", "Success", "EBAL", sale.balance().toPlainString(), "TID", sale.tid(),
                    "EPIN", sale.epin(), "RRN", sale.rrn());
        }
    }

    /** The serial ends with the five random digits and a 1; auth is md5 of LCAUTH, those digits and today. */
    void securityCode(HttpExchange exchange, Map<String, String> p) throws IOException {
        String serial = p.getOrDefault("uid", "");
        if (serial.length() != 16) {
            reply(exchange, 400, "text/plain", "bad serial");
            return;
        }
        String random = serial.substring(10, 15);
        if (!md5("LCAUTH" + random + LocalDate.now()).equals(p.get("auth"))) {
            reply(exchange, 403, "text/plain", "bad auth");
            return;
        }
        xml(exchange, "RESP", digits(md5(serial), 6));
    }

    void report(HttpExchange exchange, Map<String, String> q) throws IOException {
        String user = null;
        for (Map.Entry<String, Retailer> e : retailers.entrySet()) {
            if (e.getValue().uid.equals(q.get("retID")) && e.getValue().pid.equals(q.get("dealerid"))) {
                user = e.getKey();
            }
        }
        LocalDate from = date(q.get("date"));
        LocalDate to = date(q.get("date2"));
        if (user == null || from == null || to == null) {
            reply(exchange, 404, "text/html", "<html><body>No such retailer or dates</body></html>");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>Sales of " + user + " from " + from + " to " + to
                + "</h3>\n<table>\n<tr><th>Date</th><th>Reference</th><th>Product</th><th>Buyer</th><th>Amount</th><th>Balance</th></tr>\n");
        for (Sale s : sales.values()) {
            if (s.user().equals(user) && !s.date().isBefore(from) && !s.date().isAfter(to)) {
                html.append("<tr><td>").append(s.date()).append("</td><td>").append(s.tid()).append("</td><td>")
                        .append(s.code()).append("</td><td>").append(s.buyer()).append("</td><td>")
                        .append(s.price().toPlainString()).append("</td><td>").append(s.balance().toPlainString())
                        .append("</td></tr>\n");
            }
        }
        reply(exchange, 200, "text/html", html.append("</table></body></html>\n").toString());
    }

    /** Dates come as year-month-day, with or without leading zeros. */
    static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void xml(HttpExchange exchange, String... tagsAndValues) throws IOException {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            xml.append('<').append(tagsAndValues[i]).append('>').append(tagsAndValues[i + 1])
                    .append("</").append(tagsAndValues[i]).append('>');
        }
        reply(exchange, 200, "text/xml", xml.toString());
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A run of decimal digits taken from a hex digest. */
    static String digits(String hex, int count) {
        String number = new java.math.BigInteger(hex, 16).toString();
        return number.substring(0, count);
    }
}
