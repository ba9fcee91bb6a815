/*
 * Fetches the checkout details for a token. getDetails() adds TOKEN to the request fields, sends
 * them through ApiBase.request() and wraps the reply map in a GetCheckoutDetailsResponse. It
 * throws ExpressCheckoutException for any Ack other than Success or SuccessWithWarning. The
 * returned object is what DoExpressCheckoutPayment.sale() takes as its input.
 */
package com.melvavia.paypal.api;

import com.melvavia.paypal.enums.Ack;
import com.melvavia.paypal.exception.ExpressCheckoutException;
import com.melvavia.paypal.model.Environment;
import com.melvavia.paypal.model.expressCheckout.GetCheckoutDetailsResponse;

import java.io.IOException;
import java.util.Map;

public class GetExpressCheckoutDetails extends ApiBase{
    private static final String METHOD = "GetExpressCheckoutDetails";
    public GetExpressCheckoutDetails(Environment env) {
        super(env, METHOD);
    }

    /* -----------------------------------------
     * メソッド
     --------------------------------------------*/
    public GetCheckoutDetailsResponse getDetails(String token) throws IOException, ExpressCheckoutException{
        // A later call on the same instance overwrites TOKEN, while the fields set by ApiBase stay
        // as they were.
        this.paramMap.put("TOKEN", token);

        Map<String, String> responsMap = super.request();

        GetCheckoutDetailsResponse response = new GetCheckoutDetailsResponse(responsMap);
        // Any Ack other than Success and SuccessWithWarning throws.
        if(response.getAck() != Ack.Success && response.getAck() != Ack.SuccessWithWarning){
            throw new ExpressCheckoutException(response.getAck(), response.getErrorCode(), response.getShortMessage() + "|" + response.getLongMessage());
        }

        return response;
    }
}
