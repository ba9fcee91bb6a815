/*
 * Beyond the shared ack and error getters, it reads only TOKEN, which is null if the reply carries
 * none.
 */
package com.melvavia.paypal.model.expressCheckout;

import java.util.Map;

/**
 * SetExpressCheckoutのレスポンス
 */
public class SetCheckoutResponse extends ResponseBase {

    public SetCheckoutResponse(Map<String,String> responseMap){
        super(responseMap);
    }

    /**
     * 購入者をペイパルへ移動させる際、詳細取得の際に使うトークン
     */
    public String getToken() {
        return responseMap.get("TOKEN");
    }
}
