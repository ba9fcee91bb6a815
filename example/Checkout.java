/*
 * Walks one Express Checkout through against a server whose base URL is args[0], with the
 * credentials from args[1] to args[3]. It opens a cart, plays the buyer's approval, reads the
 * checkout details back and takes the payment, printing each result. A refused call arrives as
 * ExpressCheckoutException and only its message is printed; any other failure propagates out of
 * main.
 */
import com.melvavia.global.Currencie;
import com.melvavia.paypal.api.DoExpressCheckoutPayment;
import com.melvavia.paypal.api.GetExpressCheckoutDetails;
import com.melvavia.paypal.api.SetExpressCheckout;
import com.melvavia.paypal.enums.EndPoint;
import com.melvavia.paypal.enums.ItemCategory;
import com.melvavia.paypal.enums.Locale;
import com.melvavia.paypal.exception.ExpressCheckoutException;
import com.melvavia.paypal.model.Environment;
import com.melvavia.paypal.model.expressCheckout.DoPaymentResponse;
import com.melvavia.paypal.model.expressCheckout.GetCheckoutDetailsResponse;
import com.melvavia.paypal.model.expressCheckout.Item;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用例: java -cp target/classes example/Checkout.java http://127.0.0.1:8080 USER PWD SIGNATURE
 */
public class Checkout {
    public static void main(String[] args) throws Exception {
        // Rewrites the Sandbox constant's URL for the whole JVM, so env below targets the given
        // server rather than PayPal's sandbox.
        EndPoint.Sandbox.setUrl(args[0] + "/nvp");
        Environment env = new Environment(EndPoint.Sandbox, args[1], args[2], args[3]);
        try {
            // Cart total is 2 × 300 + 1 × 200 = 800 yen.
            String token = new SetExpressCheckout(env)
                    .setRetuerUrl("http://127.0.0.1/shop/return")
                    .setCancelUrl("http://127.0.0.1/shop/cancel")
                    .setLocaleCode(Locale.ja_JP)
                    .setCurrencie(Currencie.JPY)
                    .addItem(new Item("Book", 2, 300, ItemCategory.Physical))
                    .addItem(new Item("E-book", 1, 200, ItemCategory.Digital))
                    .sale().getToken();
            System.out.println("token: " + token);

            // 購入者がペイパルの画面で承認する
            HttpURLConnection buyer = (HttpURLConnection) new URL(args[0] + "/approve?token=" + token).openConnection();
            buyer.setInstanceFollowRedirects(false);
            // getHeaderField sends the request, and with redirects off it returns the 302's
            // Location, which is the return URL with token and PayerID appended. Approval must
            // come before the details call so that the details carry a payer ID.
            System.out.println("buyer sent back to: " + buyer.getHeaderField("Location"));

            GetCheckoutDetailsResponse details = new GetExpressCheckoutDetails(env).getDetails(token);
            System.out.println("payer: " + details.getPayerId() + ", total: " + details.getTotalAmt() + " " + details.getCurrencie());

            DoPaymentResponse payment = new DoExpressCheckoutPayment(env).sale(details);
            System.out.println("payment: " + payment.getAck() + ", transaction: " + payment.getTransactionId());
        } catch (ExpressCheckoutException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }
}
