/*
 * Completes an immediate payment from the details returned by GetExpressCheckoutDetails. sale()
 * copies the token, payer id, total amount and currency from those details into the request
 * fields, sends them through ApiBase.request() and wraps the reply in a DoPaymentResponse. Replies
 * whose Ack is neither Success nor SuccessWithWarning become an ExpressCheckoutException instead.
 */
package com.melvavia.paypal.api;

import com.melvavia.paypal.enums.Ack;
import com.melvavia.paypal.enums.PaymentAction;
import com.melvavia.paypal.exception.ExpressCheckoutException;
import com.melvavia.paypal.model.Environment;
import com.melvavia.paypal.model.expressCheckout.DoPaymentResponse;
import com.melvavia.paypal.model.expressCheckout.GetCheckoutDetailsResponse;

import java.io.IOException;
import java.util.Map;

/**
 * PayPal決済処理を実行するクラス<br/>
 */
public class DoExpressCheckoutPayment extends ApiBase{

    private static final String METHOD = "DoExpressCheckoutPayment";

    public DoExpressCheckoutPayment(Environment env) {
        super(env, METHOD);
    }

    /* -----------------------------------------
     * メソッド
     --------------------------------------------*/

    public DoPaymentResponse sale(GetCheckoutDetailsResponse details) throws IOException, ExpressCheckoutException{

        this.paramMap.put("TOKEN", details.getToken());
        this.paramMap.put("PAYERID", details.getPayerId());
        // The total is formatted with amount(), so a total of 1500.0 is sent as "1500" and 12.345
        // as "12.35".
        this.paramMap.put("PAYMENTREQUEST_0_AMT", amount(details.getTotalAmt()));
        this.paramMap.put("PAYMENTREQUEST_0_CURRENCYCODE", details.getCurrencie().toString());
        // The action is fixed to Sale, which the PaymentAction enum describes as completing the
        // transaction at once rather than only reserving funds.
        this.paramMap.put("PAYMENTREQUEST_0_PAYMENTACTION", PaymentAction.Sale.toString());

        Map<String, String> responsMap = super.request();

        DoPaymentResponse response = new DoPaymentResponse(responsMap);
        // Success and SuccessWithWarning return normally. Any other Ack throws, with the short and
        // long messages joined by "|".
        if(response.getAck() != Ack.Success && response.getAck() != Ack.SuccessWithWarning){
            throw new ExpressCheckoutException(response.getAck(), response.getErrorCode(), response.getShortMessage() + "|" + response.getLongMessage());
        }

        return response;
    }
}
