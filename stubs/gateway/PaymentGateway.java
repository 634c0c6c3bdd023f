/*
 * Stand-in for the payment gateway, a billing server that can't be had here: an HTTPS server on
 * 127.0.0.1:443 that answers requeries (POST /epayment/enquiry.asp) from its own record of
 * payments. A payment counts as paid only once a test's own call has recorded it so.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PaymentGateway {
    private final HttpsServer server;
    /** MerchantCode + " " + RefNo of each paid payment, and its amount. */
    private final Map<String, String> paid = new HashMap<>();

    public PaymentGateway(String keyStoreFile, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/epayment/enquiry.asp", this::enquire);
        server.start();
    }

    public synchronized void recordPaid(String merchantCode, String refNo, String amount) {
        paid.put(merchantCode + " " + refNo, amount);
    }

    public void stop() {
        server.stop(0);
    }

    private void enquire(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String amount;
        synchronized (this) {
            amount = paid.get(form.get("MerchantCode") + " " + form.get("RefNo"));
        }
        String answer = amount == null ? "Record not found"
                : amount.equals(form.get("Amount")) ? "00" : "Incorrect amount";
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
