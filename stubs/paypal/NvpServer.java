/*
 * Stand-in for PayPal's NVP API server (Express Checkout), for the tests and the example. Not PayPal:
 * it keeps checkouts in memory, listens on 127.0.0.1 only, and answers from what it is sent.
 * Start: java stubs/paypal/NvpServer.java PORT USER PWD SIGNATURE
 */
package paypal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NvpServer {

    /** Fraud filter of the stand-in's merchant: payments from this amount are held for review. */
    private static final BigDecimal REVIEW_FROM = new BigDecimal("100000");

    private final HttpServer server;
    private final String user;
    private final String pwd;
    private final String signature;
    private final Map<String, Map<String,String>> checkouts = new HashMap<String, Map<String,String>>();
    private final SecureRandom random = new SecureRandom();

    public NvpServer(int port, String user, String pwd, String signature) throws IOException {
        this.user = user;
        this.pwd = pwd;
        this.signature = signature;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/nvp", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                nvp(ex);
            }
        });
        server.createContext("/approve", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                approve(ex);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        NvpServer s = new NvpServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        s.start();
        System.out.println("PayPal NVP stand-in: " + s.getUrl() + "/nvp (approve: " + s.getUrl() + "/approve?token=...)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void nvp(HttpExchange ex) throws IOException {
        // Only the URL query is parsed and the request body is ignored, whereas PayPal's NVP API
        // is called with an HTTP POST whose body carries the parameters.
        Map<String,String> req = query(ex.getRequestURI().getRawQuery());
        System.out.println("[stand-in] " + req.get("METHOD"));
        for (Map.Entry<String,String> e : req.entrySet()) {
            if (!e.getKey().matches("METHOD|USER|PWD|SIGNATURE")) {
                System.out.println("[stand-in]   " + e.getKey() + "=" + e.getValue());
            }
        }
        Map<String,String> res;
        try {
            res = answer(req);
        } catch (RuntimeException e) {
            res = failure("10004", "Invalid argument", "A parameter is missing or malformed");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String,String> e : res.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The buyer approving the checkout on PayPal's page: back to RETURNURL with token and PayerID. */
    private void approve(HttpExchange ex) throws IOException {
        String token = query(ex.getRequestURI().getRawQuery()).get("token");
        String location = null;
        synchronized (this) {
            Map<String,String> checkout = checkouts.get(token);
            if (checkout != null) {
                // Any request with a known token approves it at once, with no buyer login, and
                // each approval draws a new PayerID. PayPal's PayerID identifies the buyer's
                // account and stays the same.
                checkout.put("PAYERID", randomId("", 13));
                String ret = checkout.get("RETURNURL");
                location = ret + (ret.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(token, "UTF-8")
                        + "&PayerID=" + checkout.get("PAYERID");
            }
        }
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        ex.sendResponseHeaders(location == null ? 404 : 302, -1);
        ex.close();
    }

    private synchronized Map<String,String> answer(Map<String,String> req) {
        // Only the three credentials are checked; unlike PayPal, a missing or unsupported VERSION
        // parameter is not refused.
        if (!user.equals(req.get("USER")) || !pwd.equals(req.get("PWD")) || !signature.equals(req.get("SIGNATURE"))) {
            return failure("10002", "Security error", "Security header is not valid");
        }
        String method = req.get("METHOD");
        if ("SetExpressCheckout".equals(method)) {
            return set(req);
        }
        if (!"GetExpressCheckoutDetails".equals(method) && !"DoExpressCheckoutPayment".equals(method)) {
            return failure("81002", "Unspecified Method", "Method Specified is not Supported");
        }
        String token = req.get("TOKEN");
        Map<String,String> checkout = checkouts.get(token);
        if (checkout == null) {
            return failure("10410", "Invalid token", "Invalid token.");
        }
        return "DoExpressCheckoutPayment".equals(method) ? pay(req, checkout) : details(token, checkout);
    }

    private Map<String,String> set(Map<String,String> req) {
        if (req.get("RETURNURL") == null || req.get("CANCELURL") == null) {
            return failure("10471", "Invalid Data", "ReturnURL and CancelURL are required");
        }
        String currency = req.get("PAYMENTREQUEST_0_CURRENCYCODE") == null ? "USD" : req.get("PAYMENTREQUEST_0_CURRENCYCODE");
        if (badAmount(req.get("PAYMENTREQUEST_0_AMT"), currency)) {
            return failure("10401", "Invalid Data", "Order total is invalid");
        }
        BigDecimal amt = new BigDecimal(req.get("PAYMENTREQUEST_0_AMT"));
        BigDecimal sum = BigDecimal.ZERO;
        int i = 0;
        for (; req.containsKey("L_PAYMENTREQUEST_0_AMT" + i); i++) {
            if (badAmount(req.get("L_PAYMENTREQUEST_0_AMT" + i), currency)) {
                return failure("10431", "Invalid Data", "Item amount is invalid");
            }
            sum = sum.add(new BigDecimal(req.get("L_PAYMENTREQUEST_0_AMT" + i)).multiply(new BigDecimal(req.get("L_PAYMENTREQUEST_0_QTY" + i))));
        }
        if (i > 0 && sum.compareTo(amt) != 0) {
            return failure("10413", "Transaction refused because of an invalid argument",
                    "The totals of the cart item amounts do not match order amounts");
        }
        Map<String,String> checkout = new HashMap<String,String>();
        checkout.put("RETURNURL", req.get("RETURNURL"));
        checkout.put("AMT", req.get("PAYMENTREQUEST_0_AMT"));
        checkout.put("CURRENCYCODE", currency);
        checkout.put("STATUS", "PaymentActionNotInitiated");
        String token = randomId("EC-", 17);
        // Checkouts stay in memory until the server stops, while PayPal's Express Checkout tokens
        // expire after three hours.
        checkouts.put(token, checkout);
        Map<String,String> res = success();
        res.put("TOKEN", token);
        return res;
    }

    private Map<String,String> details(String token, Map<String,String> checkout) {
        Map<String,String> res = success();
        res.put("TOKEN", token);
        if (checkout.containsKey("PAYERID")) {
            res.put("PAYERID", checkout.get("PAYERID"));
        }
        res.put("CHECKOUTSTATUS", checkout.get("STATUS"));
        res.put("PAYMENTREQUEST_0_AMT", checkout.get("AMT"));
        res.put("PAYMENTREQUEST_0_CURRENCYCODE", checkout.get("CURRENCYCODE"));
        return res;
    }

    private Map<String,String> pay(Map<String,String> req, Map<String,String> checkout) {
        if (!checkout.containsKey("PAYERID")) {
            return failure("10485", "Payment not authorized", "Payment has not been authorized by the user");
        }
        if (!checkout.get("PAYERID").equals(req.get("PAYERID"))) {
            return failure("10406", "Transaction refused because of an invalid argument", "The PayerID value is invalid");
        }
        if ("PaymentActionCompleted".equals(checkout.get("STATUS"))) {
            return failure("10415", "Transaction refused because of an invalid argument",
                    "A successful transaction has already been completed for this token");
        }
        if (badAmount(req.get("PAYMENTREQUEST_0_AMT"), checkout.get("CURRENCYCODE"))) {
            return failure("10401", "Invalid Data", "Order total is invalid");
        }
        if (new BigDecimal(checkout.get("AMT")).compareTo(new BigDecimal(req.get("PAYMENTREQUEST_0_AMT"))) != 0
                || !checkout.get("CURRENCYCODE").equals(req.get("PAYMENTREQUEST_0_CURRENCYCODE"))) {
            return failure("10413", "Transaction refused because of an invalid argument",
                    "The amount or currency differs from the checkout");
        }
        // Every accepted payment is taken as a sale, because PAYMENTREQUEST_0_PAYMENTACTION is
        // never read. PayPal requires that parameter and also offers Authorization and Order.
        checkout.put("STATUS", "PaymentActionCompleted");
        boolean review = new BigDecimal(checkout.get("AMT")).compareTo(REVIEW_FROM) >= 0;
        Map<String,String> res = success();
        if (review) {
            // taken, but pending the merchant's review: PayPal answers with a warning
            res = failure("11610", "Payment Pending your review in Fraud Management Filters", "Payment Pending your review in Fraud Management Filters");
            res.put("ACK", "SuccessWithWarning");
            res.put("PAYMENTINFO_0_PENDINGREASON", "paymentreview");
        }
        res.put("TOKEN", req.get("TOKEN"));
        res.put("PAYMENTINFO_0_TRANSACTIONID", randomId("", 17));
        res.put("PAYMENTINFO_0_PAYMENTSTATUS", review ? "Pending" : "Completed");
        res.put("PAYMENTINFO_0_AMT", checkout.get("AMT"));
        res.put("PAYMENTINFO_0_CURRENCYCODE", checkout.get("CURRENCYCODE"));
        return res;
    }

    private static Map<String,String> success() {
        // Replies carry only ACK and the call's own fields; PayPal's replies also include
        // TIMESTAMP, CORRELATIONID, VERSION and BUILD.
        Map<String,String> res = new LinkedHashMap<String,String>();
        res.put("ACK", "Success");
        return res;
    }

    private static Map<String,String> failure(String code, String shortMessage, String longMessage) {
        Map<String,String> res = new LinkedHashMap<String,String>();
        res.put("ACK", "Failure");
        res.put("L_ERRORCODE0", code);
        res.put("L_SHORTMESSAGE0", shortMessage);
        res.put("L_LONGMESSAGE0", longMessage);
        return res;
    }

    /** No more decimals than the currency has: none for JPY, two for USD. */
    private static boolean badAmount(String amt, String currency) {
        return new BigDecimal(amt).scale() > Currency.getInstance(currency).getDefaultFractionDigits();
    }

    private String randomId(String prefix, int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(random.nextInt(chars.length())));
        }
        return id.toString();
    }

    private static Map<String,String> query(String raw) throws IOException {
        Map<String,String> map = new LinkedHashMap<String,String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
