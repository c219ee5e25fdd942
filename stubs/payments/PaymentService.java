/*
 * Stand-in for the payment service at https://payments-api.example/api/ (a sign-in and payment
 * service, not rebuilt). It serves the paths that AuthApi, ConnectionTokenLink, AnlinkAPI,
 * closeDay and FetchTokenAPI declare over HTTPS on 127.0.0.1:443 and computes each reply from the
 * request. Each exchange is printed as one line: METHOD PATH BODY -> STATUS REPLY.
 *
 * Run: java -cp GSON_JAR stubs/payments/PaymentService.java KEYSTORE.p12 PASSWORD CLIENT_ID CLIENT_SECRET
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PaymentService {

    record Reply(int status, JsonObject body) {}

    static final Set<String> linkedTerminals = ConcurrentHashMap.newKeySet();
    static final AtomicInteger sequence = new AtomicInteger();
    static String clientId;
    static String clientSecret;

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        clientId = args[2];
        clientSecret = args[3];

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        route(server, "POST", "/api/v1/authorization", PaymentService::authorize);
        route(server, "PUT", "/api/v1/payment-terminal/connection-intent", PaymentService::connectionIntent);
        route(server, "PUT", "/api/v1/payment-terminal/unlink", PaymentService::unlink);
        route(server, "PUT", "/api/v1/current-batch/close", PaymentService::closeBatch);
        route(server, "POST", "/api/token/token.do", PaymentService::paymentToken);
        server.start();
        System.out.println("payment service on https://127.0.0.1:443/api/");
    }

    static void route(HttpsServer server, String method, String path, Function<JsonObject, Reply> handler) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            if (!exchange.getRequestMethod().equals(method) || !exchange.getRequestURI().getPath().equals(path)) {
                reply = new Reply(404, message("No such operation"));
            } else {
                try {
                    reply = handler.apply(JsonParser.parseString(body).getAsJsonObject());
                } catch (RuntimeException e) {
                    reply = new Reply(422, message("Malformed request: " + e.getMessage()));
                }
            }
            respond(exchange, body, reply);
        });
    }

    static synchronized void respond(HttpExchange exchange, String body, Reply reply) throws java.io.IOException {
        byte[] out = reply.body() == null ? new byte[0] : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body
            + " -> " + reply.status() + " " + new String(out, StandardCharsets.UTF_8));
        System.out.flush();
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    static JsonObject outcome(String name, String message, String code, String status) {
        JsonObject json = message(message);
        json.addProperty("name", name);
        json.addProperty("code", code);
        json.addProperty("status", status);
        return json;
    }

    static boolean knownClient(JsonObject request) {
        return clientId.equals(field(request, "client_id")) && clientSecret.equals(field(request, "client_secret"));
    }

    static Reply authorize(JsonObject request) {
        return knownClient(request) ? new Reply(200, null) : new Reply(401, message("Unknown client id or secret"));
    }

    static Reply connectionIntent(JsonObject request) {
        String merchant = field(request, "merchant_id");
        String device = field(request, "merchant_device_id");
        if (device.isEmpty()) {
            return new Reply(422, message("merchant_device_id is required"));
        }
        linkedTerminals.add(field(request, "merchant_terminal_id"));
        JsonObject json = new JsonObject();
        json.addProperty("token", "ct-" + digest(merchant + "/" + device + "/" + field(request, "action")));
        return new Reply(200, json);
    }

    static Reply unlink(JsonObject request) {
        String terminal = field(request, "terminal_id");
        if (!linkedTerminals.remove(terminal)) {
            return new Reply(404, outcome("payment-terminal", "Unknown terminal " + terminal, "404", "NOT_FOUND"));
        }
        return new Reply(200, outcome("payment-terminal", "Terminal " + terminal + " unlinked", "0", "UNLINKED"));
    }

    static Reply closeBatch(JsonObject request) {
        String terminal = field(request, "terminal_id");
        String batch = digest(field(request, "merchant_id") + "/" + terminal + "/" + sequence.incrementAndGet()).substring(0, 8);
        return new Reply(200, outcome("current-batch", "Batch " + batch + " of terminal " + terminal + " closed", "0", "CLOSED"));
    }

    static Reply paymentToken(JsonObject request) {
        if (!knownClient(request)) {
            return new Reply(401, message("Unknown client id or secret"));
        }
        JsonObject data = request.getAsJsonObject("data");
        JsonObject claims = new JsonObject();
        claims.addProperty("amount", field(data, "amount"));
        claims.addProperty("terminal", field(data, "merchant_terminal_id"));
        claims.addProperty("device", field(request, "merchant_device_id"));
        claims.addProperty("n", sequence.incrementAndGet());
        JsonObject json = new JsonObject();
        json.addProperty("status", 200);
        json.addProperty("token", Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)));
        return new Reply(200, json);
    }

    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash, 0, 12);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
