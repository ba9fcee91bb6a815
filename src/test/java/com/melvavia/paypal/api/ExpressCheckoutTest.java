/*
 * Runs the client's three Express Checkout calls end to end against an in-process NvpServer,
 * started once for the class. Before any test, the Sandbox endpoint is pointed at that server.
 * approve plays the buyer between SetExpressCheckout and the details and payment calls. The tests
 * cover a plain sale, a sale held for review, and refusals that must arrive as
 * ExpressCheckoutException.
 */
package com.melvavia.paypal.api;

import com.melvavia.global.Currencie;
import com.melvavia.paypal.enums.Ack;
import com.melvavia.paypal.enums.EndPoint;
import com.melvavia.paypal.enums.ItemCategory;
import com.melvavia.paypal.exception.ExpressCheckoutException;
import com.melvavia.paypal.model.Environment;
import com.melvavia.paypal.model.expressCheckout.DoPaymentResponse;
import com.melvavia.paypal.model.expressCheckout.GetCheckoutDetailsResponse;
import com.melvavia.paypal.model.expressCheckout.Item;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import paypal.NvpServer;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ExpressCheckoutTest {

    private static NvpServer server;
    /**
     * ENV keeps the Sandbox constant itself, so it follows the URL set in startStandIn even though
     * it is built first.
     */
    private static final Environment ENV = new Environment(EndPoint.Sandbox, "user", "pwd", "sig");

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl reports the one bound. The
        // credentials must match ENV, or every call fails with 10002.
        server = new NvpServer(0, "user", "pwd", "sig");
        server.start();
        // This mutates the shared enum, so later code in the same JVM also goes to this server.
        EndPoint.Sandbox.setUrl(server.getUrl() + "/nvp");
    }

    @AfterAll
    static void stopStandIn() {
        server.stop();
    }

    private static SetExpressCheckout cart(Environment env, Currencie currencie) {
        return new SetExpressCheckout(env)
                .setRetuerUrl("http://shop.invalid/return")
                .setCancelUrl("http://shop.invalid/cancel")
                .setCurrencie(currencie);
    }

    private static String setCheckout(Environment env) throws Exception {
        return cart(env, Currencie.JPY)
                .addItem(new Item("Book", 2, 300, ItemCategory.Physical))
                .addItem(new Item("E-book", 1, 200, ItemCategory.Digital))
                .sale().getToken();
    }

    private static void approve(String token) throws Exception {
        HttpURLConnection buyer = (HttpURLConnection) new URL(server.getUrl() + "/approve?token=" + token).openConnection();
        // Redirects are not followed, so the 302 to the shop's return URL is seen instead of a
        // request to an unresolvable .invalid host; getResponseCode sends the request.
        buyer.setInstanceFollowRedirects(false);
        assertEquals(302, buyer.getResponseCode());
    }

    @Test
    void wholeCheckoutTakesThePayment() throws Exception {
        String token = setCheckout(ENV);
        approve(token);

        GetCheckoutDetailsResponse details = new GetExpressCheckoutDetails(ENV).getDetails(token);
        assertNotNull(details.getPayerId());
        // 2 × 300 + 1 × 200 = 800, the total the cart sent.
        assertEquals(800.0, details.getTotalAmt());
        assertEquals(Currencie.JPY, details.getCurrencie());

        DoPaymentResponse payment = new DoExpressCheckoutPayment(ENV).sale(details);
        assertEquals(Ack.Success, payment.getAck());
        assertNotNull(payment.getTransactionId());

        // 3 x 1.10 の double の和は 3.3000000000000003 になる
        assertNotNull(cart(ENV, Currencie.USD).addItem(new Item("Pen", 3, 1.10, ItemCategory.Physical)).sale().getToken());
    }

    @Test
    void paymentHeldForReviewIsStillTaken() throws Exception {
        // 120000 is at or above the server's 100000 review threshold, so the payment comes back as
        // SuccessWithWarning with code 11610 rather than Success.
        String token = cart(ENV, Currencie.JPY).addItem(new Item("Camera", 1, 120000, ItemCategory.Physical)).sale().getToken();
        approve(token);

        // sale must not throw on the warning; the reply still carries a transaction ID.
        DoPaymentResponse payment = new DoExpressCheckoutPayment(ENV).sale(new GetExpressCheckoutDetails(ENV).getDetails(token));
        assertEquals(Ack.SuccessWithWarning, payment.getAck());
        assertNotNull(payment.getTransactionId());
    }

    @Test
    void refusedCallsReachTheCallerAsException() throws Exception {
        assertRefused("10002", "Security error|Security header is not valid", new Executable() {
            public void execute() throws Throwable {
                // Wrong password: the server checks credentials before anything else, which gives
                // 10002.
                setCheckout(new Environment(EndPoint.Sandbox, "user", "wrong", "sig"));
            }
        });
        assertRefused("10410", "Invalid token|Invalid token.", new Executable() {
            public void execute() throws Throwable {
                // A token the server never issued gives 10410.
                new GetExpressCheckoutDetails(ENV).getDetails("EC-UNKNOWN");
            }
        });
        String token = setCheckout(ENV);
        approve(token);
        final GetCheckoutDetailsResponse details = new GetExpressCheckoutDetails(ENV).getDetails(token);
        // The first sale succeeds and marks the checkout completed, so repeating it with the same
        // details is refused with 10415.
        new DoExpressCheckoutPayment(ENV).sale(details);
        assertRefused("10415", "Transaction refused because of an invalid argument|"
                + "A successful transaction has already been completed for this token", new Executable() {
            public void execute() throws Throwable {
                new DoExpressCheckoutPayment(ENV).sale(details);
            }
        });
    }

    /**
     * The exception must carry Failure, the code, and a message of the form [Failure:code]
     * followed by the short and long messages joined by |. For example: [Failure:10410]Invalid
     * token|Invalid token.
     */
    private static void assertRefused(String code, String messages, Executable call) {
        ExpressCheckoutException e = assertThrows(ExpressCheckoutException.class, call);
        assertEquals(Ack.Failure, e.getAck());
        assertEquals(code, e.getErrorCode());
        assertEquals("[Failure:" + code + "]" + messages, e.getMessage());
    }
}
