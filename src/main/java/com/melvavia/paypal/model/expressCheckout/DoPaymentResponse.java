/*
 * Adds the first payment's transaction ID (index 0) to the shared getters; it is null when the
 * reply has none.
 */
package com.melvavia.paypal.model.expressCheckout;

import java.util.Map;

/**
 * DoExpressCheckoutPaymentのレスポンス
 */
public class DoPaymentResponse extends ResponseBase {

    public DoPaymentResponse(Map<String,String> responseMap){
        super(responseMap);
    }

    public String getTransactionId() {
        return responseMap.get("PAYMENTINFO_0_TRANSACTIONID");
    }
}
