// A stand-in for the app's backend, for tests and local runs: an HTTPS server on 127.0.0.1 that
// keeps agents, wallets, payers and transactions in memory (seeded from stubs/backend/seed.json)
// and answers the endpoints the app calls, routed on the last path segment of the URL.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final int PAGE_SIZE = 5;
    private static final String SUCCESSFUL = "Successful";
    private static final String PENDING = "Pending";
    private static final String FAILED = "Failed";

    private static boolean started;
    private static JSONObject seed;
    private static final Map<String, Agent> agents = new LinkedHashMap<>();
    private static final Map<String, JSONObject> payers = new LinkedHashMap<>();
    private static final Map<String, String> operatorByPrefix = new HashMap<>();
    private static final List<Row> rows = new ArrayList<>();
    private static final Set<String> fundingRefs = new HashSet<>();
    private static final Random random = new Random();
    private static long nextId = 1001;

    private Backend() {
    }

    /** An agent: a login, a wallet and the terminal it is bound to ("" when unbound). */
    private static final class Agent {
        String fname, lname, email, phone, password, pin, terminal, bankAccount;
        long balance, commission;
        boolean disabled;
    }

    /** A transaction row; kind is airtime, data, electricity, bank, collection, ussd or funding. */
    private static final class Row {
        String id, agent, kind, status, type, resp = "", senderPhone = "", bank = "", bname = "",
                accountNumber = "", teasyRef = "", jedcAddress = "", date, settledOn = "";
        long amount, fee, pa, balanceBefore, balanceAfter;

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("id", id)
                    .put("transaction_status", status)
                    .put("transaction_type", type)
                    .put("resp", resp)
                    .put("sender_phone", senderPhone)
                    .put("amount", String.valueOf(amount))
                    .put("transaction_date", date)
                    .put("bank", bank)
                    .put("bname", bname)
                    .put("account_number", accountNumber)
                    .put("fee", String.valueOf(fee))
                    .put("teasy_ref", teasyRef)
                    .put("jedc_address", jedcAddress)
                    .put("pa", String.valueOf(pa))
                    .put("balance_before", String.valueOf(balanceBefore))
                    .put("balance_after", String.valueOf(balanceAfter))
                    .put("settled_on", settledOn);
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        int port = Integer.parseInt(System.getProperty("backend.port", "443"));
        String keystore = System.getProperty("backend.keystore", "target/backend.p12");
        String seedFile = System.getProperty("backend.seed", "stubs/backend/seed.json");
        try {
            load(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));

            char[] password = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.createContext("/", Backend::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in could not start", e);
        }
        started = true;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:"
                + System.getProperty("backend.port", "443"));
    }

    // ---- seed ----

    private static void load(String text) throws JSONException {
        seed = new JSONObject(text);

        JSONArray list = seed.getJSONArray("agents");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Agent agent = new Agent();
            agent.fname = a.getString("fname");
            agent.lname = a.getString("lname");
            agent.email = a.getString("email");
            agent.phone = a.getString("phone");
            agent.password = a.getString("password");
            agent.pin = a.getString("pin");
            agent.terminal = a.getString("terminal");
            agent.bankAccount = a.getString("bank_account");
            agent.balance = a.getLong("balance");
            agent.commission = a.getLong("commission");
            agent.disabled = a.getBoolean("disabled");
            agents.put(agent.phone, agent);
        }

        list = seed.getJSONArray("payers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject payer = list.getJSONObject(i);
            payers.put(payer.getString("phone"), payer);
        }

        JSONObject operators = seed.getJSONObject("operators");
        for (Iterator<String> names = operators.keys(); names.hasNext(); ) {
            String operator = names.next();
            JSONArray prefixes = operators.getJSONArray(operator);
            for (int i = 0; i < prefixes.length(); i++) {
                operatorByPrefix.put(prefixes.getString(i), operator);
            }
        }

        list = seed.getJSONArray("transactions");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            Row row = new Row();
            row.id = t.getString("id");
            row.agent = t.getString("agent");
            row.kind = t.getString("kind");
            row.status = t.getString("transaction_status");
            row.type = t.getString("transaction_type");
            row.resp = t.getString("resp");
            row.senderPhone = t.getString("sender_phone");
            row.amount = t.getLong("amount");
            row.date = t.getString("transaction_date");
            row.bank = t.getString("bank");
            row.bname = t.getString("bname");
            row.accountNumber = t.getString("account_number");
            row.fee = t.getLong("fee");
            row.teasyRef = t.getString("teasy_ref");
            row.jedcAddress = t.getString("jedc_address");
            row.pa = t.getLong("pa");
            row.balanceBefore = t.getLong("balance_before");
            row.balanceAfter = t.getLong("balance_after");
            row.settledOn = t.getString("settled_on");
            rows.add(row);
            if (row.kind.equals("funding")) {
                fundingRefs.add(row.teasyRef);
            }
            nextId = Math.max(nextId, Long.parseLong(row.id) + 1);
        }
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String segment = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new HashMap<>();
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if ((contentType != null && contentType.contains("json")) || body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } else {
                decodeForm(body, params);
            }

            Object answer;
            synchronized (Backend.class) {
                answer = route(segment, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not found");
            } else if (answer instanceof JSONObject) {
                send(exchange, 200, "application/json", answer.toString());
            } else {
                send(exchange, 200, "text/plain", answer.toString());
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static void decodeForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String segment, Map<String, String> p) throws JSONException {
        switch (segment) {
            case "login": return login(p);
            case "reset_password": return resetPassword(p);
            case "update_details": return updateDetails(p);
            case "change_password": return changePassword(p);
            case "get_details": return balance(p, false);
            case "get_wallet": return balance(p, true);
            case "settle": return settle(p);
            case "disable": return disable(p);
            case "verify_account": return p.containsKey("phone") ? verifyPayer(p) : verifyMeter(p);
            case "register": return register(p);
            case "pvtu_validate": return validateAirtime(p);
            case "pbundle_validate": return validateBundleNumber(p);
            case "verify_bundle": return verifyBundle(p);
            case "verifybank": return verifyBank(p);
            case "pvtu_vend": return vend(p, "airtime");
            case "pbundle_vend": return vend(p, "data");
            case "electricity": return electricity(p);
            case "bank": return bankTransfer(p);
            case "nassarawa_collection": return collection(p);
            case "process_paya": return ussdCashout(p);
            case "webhook": return webhook(p);
            case "bill_status": return billStatus(p);
            case "verify": return verify(p);
            case "transactions": return page(p, false);
            case "settlement": return page(p, true);
            default: return null;
        }
    }

    // ---- accounts ----

    private static JSONObject login(Map<String, String> p) throws JSONException {
        Agent agent = agents.get(get(p, "phone"));
        if (agent == null || !agent.password.equals(get(p, "password"))) {
            return message("Invalid login details");
        }
        if (agent.disabled) {
            return message("This terminal has been disabled");
        }
        if (!agent.terminal.isEmpty() && !agent.terminal.equals(get(p, "device"))) {
            return message("This account is linked to another terminal");
        }
        JSONObject user = new JSONObject()
                .put("fname", agent.fname)
                .put("lname", agent.lname)
                .put("email", agent.email)
                .put("phone", agent.phone)
                .put("bank_account", agent.bankAccount)
                .put("pin", agent.pin)
                .put("terminal_id", agent.terminal);

        JSONArray collection = new JSONArray();
        JSONArray items = seed.getJSONArray("collection");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long price = item.getLong("price");
            collection.put(new JSONObject()
                    .put("name", item.getString("name"))
                    .put("price", String.valueOf(price))
                    .put("p2", money(price)));
        }
        return message("Authorized")
                .put("user", user)
                .put("collection", collection)
                .put("electricity", seed.getJSONArray("electricity"))
                .put("cable", seed.getJSONArray("cable"))
                .put("vtu", seed.getJSONArray("vtu"))
                .put("bundle", seed.getJSONArray("bundle"))
                .put("banks", seed.getJSONArray("banks"))
                .put("transaction_types", wrap(seed.getJSONArray("transaction_types"), "transaction_type"))
                .put("transaction_status", wrap(seed.getJSONArray("transaction_status"), "transaction_status"));
    }

    private static JSONObject resetPassword(Map<String, String> p) throws JSONException {
        Agent agent = agents.get(get(p, "phone"));
        if (agent == null) {
            return message("No agent with this phone number");
        }
        agent.terminal = "";
        agent.password = digits(6);
        return message("Password reset successful. Your temporary password is " + agent.password);
    }

    private static JSONObject updateDetails(Map<String, String> p) throws JSONException {
        Agent agent = agents.get(get(p, "phone"));
        if (agent == null) {
            return message("No agent with this phone number");
        }
        String terminal = get(p, "terminal_id");
        if (!agent.terminal.isEmpty() && !agent.terminal.equals(terminal)) {
            return message("This account is linked to another terminal");
        }
        // A terminal serves one agent: binding it here releases it from any other agent.
        for (Agent other : agents.values()) {
            if (other != agent && other.terminal.equals(terminal)) {
                other.terminal = "";
            }
        }
        agent.terminal = terminal;
        agent.password = get(p, "password");
        agent.pin = get(p, "pin");
        return message("Details update was successful!");
    }

    private static JSONObject changePassword(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "terminal_id"));
        if (agent == null) {
            return message("Unknown terminal");
        }
        if (!agent.password.equals(get(p, "password1"))) {
            return message("Current password is incorrect");
        }
        agent.password = get(p, "password2");
        return message("Password update was successful!");
    }

    private static JSONObject balance(Map<String, String> p, boolean withNet) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return message("Unknown terminal");
        }
        JSONObject balance = new JSONObject()
                .put("balance", String.valueOf(agent.balance))
                .put("commission", String.valueOf(agent.commission));
        if (withNet) {
            balance.put("net", String.valueOf(agent.balance + agent.commission));
        }
        return new JSONObject().put("balance", balance);
    }

    private static String settle(Map<String, String> p) {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        if (!agent.pin.equals(get(p, "pin"))) {
            return "Invalid Pin";
        }
        long commission = agent.commission;
        if (commission == 0) {
            return "No commission to settle";
        }
        String now = now();
        for (Row row : rows) {
            if (row.agent.equals(agent.phone) && row.pa > 0 && row.settledOn.isEmpty()) {
                row.settledOn = now;
            }
        }
        agent.balance += commission;
        agent.commission = 0;
        return "Commission of N" + commission + " settled to your wallet";
    }

    private static String disable(Map<String, String> p) {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        agent.disabled = true;
        return "Terminal disabled";
    }

    // ---- look-ups ----

    private static JSONObject verifyPayer(Map<String, String> p) throws JSONException {
        JSONObject payer = payers.get(get(p, "phone"));
        if (payer == null) {
            return new JSONObject().put("code", "01").put("message", "Payer not found");
        }
        return new JSONObject()
                .put("code", "00")
                .put("name", payer.getString("name"))
                .put("address", payer.getString("address"))
                .put("payer_id", payer.getString("payer_id"));
    }

    private static JSONObject verifyMeter(Map<String, String> p) throws JSONException {
        JSONArray meters = seed.getJSONArray("meters");
        for (int i = 0; i < meters.length(); i++) {
            JSONObject meter = meters.getJSONObject(i);
            if (meter.getString("service").equals(get(p, "service"))
                    && meter.getString("number").equals(get(p, "accountnumber"))) {
                return new JSONObject().put("status", "200")
                        .put("message", new JSONObject().put("name", meter.getString("name")));
            }
        }
        return new JSONObject().put("status", "100").put("message", "Invalid meter number");
    }

    private static JSONObject register(Map<String, String> p) throws JSONException {
        String name = get(p, "name");
        String phone = get(p, "phone");
        String address = get(p, "address");
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
            return new JSONObject().put("code", "01").put("message", "Name, phone and address are required");
        }
        if (payers.containsKey(phone)) {
            return new JSONObject().put("code", "01").put("message", "A payer with this phone number already exists");
        }
        String tin;
        do {
            tin = "NAS-" + digits(8);
        } while (payerIdTaken(tin));
        payers.put(phone, new JSONObject()
                .put("name", name)
                .put("phone", phone)
                .put("address", address)
                .put("payer_id", tin)
                .put("category", get(p, "category"))
                .put("email", get(p, "email"))
                .put("latitude", get(p, "latitude"))
                .put("longitude", get(p, "longitude"))
                .put("lga", get(p, "lga")));
        return new JSONObject().put("code", "00").put("tin", tin).put("message", "Payer registration successful");
    }

    private static JSONObject validateAirtime(Map<String, String> p) throws JSONException {
        String operator = operatorOf(get(p, "mobile"));
        if (operator.isEmpty()) {
            return new JSONObject()
                    .put("opts", new JSONObject().put("iso", "xx").put("operator", ""))
                    .put("products", new JSONArray());
        }
        return new JSONObject()
                .put("opts", new JSONObject().put("iso", "ng").put("operator", operator))
                .put("products", new JSONArray().put(new JSONObject().put("product_id", operator + "-VTU")));
    }

    private static JSONObject validateBundleNumber(Map<String, String> p) throws JSONException {
        String operator = operatorOf(get(p, "phone"));
        JSONArray products = operator.isEmpty() ? new JSONArray() : seed.getJSONObject("bundles").getJSONArray(operator);
        return new JSONObject()
                .put("opts", new JSONObject().put("operator", operator))
                .put("products", products);
    }

    private static JSONObject verifyBundle(Map<String, String> p) throws JSONException {
        String operator = operatorOf(get(p, "mobile"));
        if (!operator.isEmpty()) {
            JSONArray bundles = seed.getJSONObject("bundles").getJSONArray(operator);
            for (int i = 0; i < bundles.length(); i++) {
                JSONObject bundle = bundles.getJSONObject(i);
                if (bundle.getString("product_id").equals(get(p, "bundle"))
                        && bundle.getString("topup_value").equals(get(p, "amount"))) {
                    return new JSONObject().put("status", "200")
                            .put("message", new JSONObject().put("name", operator + " BUNDLE"));
                }
            }
        }
        return new JSONObject().put("status", "100").put("message", "Invalid bundle for this number");
    }

    private static JSONObject verifyBank(Map<String, String> p) throws JSONException {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("bank_code").equals(get(p, "bankcode"))
                    && account.getString("account_number").equals(get(p, "accountnumber"))) {
                return new JSONObject()
                        .put("status", "200")
                        .put("name", account.getString("name"))
                        .put("fee", String.valueOf(transferFee(naira(get(p, "amount")))));
            }
        }
        return new JSONObject().put("status", "100").put("message", "Account not found");
    }

    // ---- purchases ----

    private static String vend(Map<String, String> p, String kind) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        Row row = newRow(agent, kind, p);
        pay(agent, row, row.amount);
        return row.status.equals(SUCCESSFUL) ? "00_" + row.id + "_SUCCESSFUL" : "01_" + row.id + "_FAILED";
    }

    private static String electricity(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        Row row = newRow(agent, "electricity", p);
        pay(agent, row, row.amount);
        JSONObject reply = new JSONObject();
        if (!row.status.equals(SUCCESSFUL)) {
            reply.put("status", "100").put("message", "Insufficient balance");
        } else if (row.type.contains("POSTPAID")) {
            reply.put("status", "200").put("message", new JSONObject().put("receipt", "RCPT" + digits(10)));
        } else {
            String token = digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(4);
            String units = String.format(Locale.US, "%.2f", row.amount / 68.0);
            reply.put("status", "200").put("message", new JSONObject().put("Token", token).put("units", units));
        }
        row.resp = escape(reply.toString());
        return row.id;
    }

    private static String bankTransfer(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        Row row = newRow(agent, "bank", p);
        // The row keeps the gross amount (transfer plus fee); the app shows amount - fee as the transfer.
        row.fee = transferFee(row.amount);
        row.amount += row.fee;
        pay(agent, row, row.amount);
        return row.id;
    }

    private static String collection(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        Row row = newRow(agent, "collection", p);
        row.teasyRef = "INV-" + LocalDateTime.now().format(DAY) + row.id;
        row.jedcAddress = get(p, "address");
        if (get(p, "invoice").equalsIgnoreCase("Yes")) {
            pay(agent, row, row.amount);
        } else {
            row.status = PENDING;
        }
        return row.id;
    }

    private static String ussdCashout(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        if (!agent.pin.equals(get(p, "pin"))) {
            return "Invalid Pin";
        }
        Row row = newRow(agent, "ussd", p);
        row.type = "USSD CASHOUT";
        row.senderPhone = get(p, "phone");
        credit(agent, row);
        return row.id;
    }

    private static String webhook(Map<String, String> p) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        if (agent == null) {
            return "Unknown terminal";
        }
        String ref = get(p, "ref");
        if (!fundingRefs.add(ref)) {
            return "Duplicate transaction reference";
        }
        Row row = newRow(agent, "funding", p);
        row.type = "WALLET FUNDING";
        row.senderPhone = agent.phone;
        row.teasyRef = ref;
        credit(agent, row);
        return "Wallet funded with N" + row.amount;
    }

    /** A new row of this agent, filled from the request's common fields; still Pending and unpaid. */
    private static Row newRow(Agent agent, String kind, Map<String, String> p) {
        Row row = new Row();
        row.id = String.valueOf(nextId++);
        row.agent = agent.phone;
        row.kind = kind;
        row.status = PENDING;
        row.type = get(p, "transaction_type");
        row.amount = naira(get(p, "amount"));
        row.senderPhone = get(p, "customer_phone");
        row.bank = get(p, "bank");
        row.bname = get(p, "benname");
        row.accountNumber = get(p, "account_number");
        row.date = now();
        row.balanceBefore = agent.balance;
        row.balanceAfter = agent.balance;
        rows.add(row);
        return row;
    }

    /** Debits the wallet when it covers the cost (Successful, with commission), else marks the row Failed. */
    private static void pay(Agent agent, Row row, long cost) throws JSONException {
        if (agent.balance < cost) {
            row.status = FAILED;
            return;
        }
        agent.balance -= cost;
        row.balanceAfter = agent.balance;
        row.status = SUCCESSFUL;
        row.pa = row.amount * seed.getJSONObject("commission_rates").optLong(row.kind, 0) / 100;
        agent.commission += row.pa;
    }

    private static void credit(Agent agent, Row row) {
        agent.balance += row.amount;
        row.balanceAfter = agent.balance;
        row.status = SUCCESSFUL;
    }

    // ---- status and history ----

    private static JSONObject billStatus(Map<String, String> p) throws JSONException {
        Row row = rowById(get(p, "transaction"));
        if (row == null) {
            return new JSONObject().put("status", "100").put("message", "Transaction not found");
        }
        boolean ok = row.status.equals(SUCCESSFUL);
        switch (row.kind) {
            case "airtime":
            case "data":
                return new JSONObject().put("status", ok ? "201" : "100");
            case "electricity":
                if (ok) {
                    return new JSONObject(unescape(row.resp));
                }
                String reason = row.resp.isEmpty() ? "Transaction failed"
                        : new JSONObject(unescape(row.resp)).optString("message", "Transaction failed");
                return new JSONObject().put("status", "100").put("message", reason);
            case "bank":
                return ok ? new JSONObject().put("status", "200").put("message", new JSONObject())
                        : new JSONObject().put("status", "100").put("message", "Transaction failed");
            case "collection":
                return new JSONObject().put("status", row.status).put("invoice_number", row.teasyRef);
            default:
                return new JSONObject().put("Status", row.status);
        }
    }

    private static String verify(Map<String, String> p) {
        Row row = rowById(get(p, "id"));
        if (row == null || row.status.equals(FAILED)) {
            return "100";
        }
        return row.status.equals(SUCCESSFUL) ? "200" : "300";
    }

    private static JSONObject page(Map<String, String> p, boolean settledOnly) throws JSONException {
        Agent agent = agentOn(get(p, "device"));
        String type = get(p, "type");
        String status = get(p, "status");
        String day = get(p, "prd");
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (agent != null && row.agent.equals(agent.phone)
                    && (type.isEmpty() || row.type.equals(type))
                    && (settledOnly || status.isEmpty() || row.status.equals(status))
                    && (day.isEmpty() || row.date.startsWith(day))
                    && (!settledOnly || !row.settledOn.isEmpty())) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((Row r) -> r.date).thenComparing(r -> Long.parseLong(r.id)).reversed());

        int page = (int) Math.max(1, naira(get(p, "page")));
        int last = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            data.put(found.get(i).toJson());
        }
        return new JSONObject().put("transactions", new JSONObject()
                .put("current_page", String.valueOf(page))
                .put("last_page", String.valueOf(last))
                .put("data", data));
    }

    // ---- helpers ----

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("message", text);
    }

    private static JSONArray wrap(JSONArray values, String key) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < values.length(); i++) {
            list.put(new JSONObject().put(key, values.getString(i)));
        }
        return list;
    }

    private static Agent agentOn(String terminal) {
        if (terminal.isEmpty()) {
            return null;
        }
        for (Agent agent : agents.values()) {
            if (agent.terminal.equals(terminal)) {
                return agent;
            }
        }
        return null;
    }

    private static Row rowById(String id) {
        for (Row row : rows) {
            if (row.id.equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static boolean payerIdTaken(String id) throws JSONException {
        for (JSONObject payer : payers.values()) {
            if (payer.getString("payer_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The operator of a Nigerian number (11 digits from 0, or 13 from 234), or "" when none. */
    private static String operatorOf(String number) {
        if (number.matches("234\\d{10}")) {
            number = "0" + number.substring(3);
        }
        if (!number.matches("0\\d{10}")) {
            return "";
        }
        return operatorByPrefix.getOrDefault(number.substring(0, 4), "");
    }

    private static long transferFee(long amount) {
        return amount <= 5000 ? 10 : amount <= 50000 ? 25 : 50;
    }

    /** A whole-naira amount from the request's text (fractions dropped, "" or non-numbers are 0). */
    private static long naira(String text) {
        try {
            return new BigDecimal(text).setScale(0, RoundingMode.DOWN).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(long amount) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    private static String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** The stored form of a reply: a backslash before every double quote. */
    private static String escape(String json) {
        return json.replace("\"", "\\\"");
    }

    private static String unescape(String text) {
        return text.replace("\\\"", "\"");
    }
}
