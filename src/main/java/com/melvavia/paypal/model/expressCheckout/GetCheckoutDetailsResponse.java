/*
 * Reads one checkout's details from the raw reply: token, payer ID, order total and currency.
 */
package com.melvavia.paypal.model.expressCheckout;

import com.melvavia.global.Currencie;

import java.util.Map;

/**
 * GetExpressCheckoutDetailsのレスポンス
 */
public class GetCheckoutDetailsResponse extends ResponseBase {

    public GetCheckoutDetailsResponse(Map<String,String> responseMap){
        super(responseMap);
    }

    public String getToken() {
        return responseMap.get("TOKEN");
    }

    public String getPayerId() {
        return responseMap.get("PAYERID");
    }

    /**
     * Double.parseDouble throws NullPointerException if the reply has no total, and
     * NumberFormatException on non-numeric text.
     */
    public double getTotalAmt() {
        return Double.parseDouble(responseMap.get("PAYMENTREQUEST_0_AMT"));
    }

    public Currencie getCurrencie() {
        // A code other than JPY or USD makes valueOf throw IllegalArgumentException.
        return Currencie.valueOf(responseMap.get("PAYMENTREQUEST_0_CURRENCYCODE"));
    }
}
