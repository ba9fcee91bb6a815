/*
 * Subclasses add getters over the same map. getAck throws if ACK is missing or is not an Ack
 * constant name. The error getters return only the first error (index 0), and null when there is
 * none.
 */
package com.melvavia.paypal.model.expressCheckout;

import com.melvavia.paypal.enums.Ack;

import java.util.Map;

/**
 * レスポンスの基底クラス<br/>
 * 値はゲッターで読むため、Failureのレスポンスでもエラー情報を取り出せる。
 */
public abstract class ResponseBase {

    protected Map<String,String> responseMap;

    protected ResponseBase(Map<String,String> responseMap){
        this.responseMap = responseMap;
    }

    public Ack getAck() {
        return Ack.valueOf(responseMap.get("ACK"));
    }

    public String getErrorCode() {
        return responseMap.get("L_ERRORCODE0");
    }

    public String getShortMessage() {
        return responseMap.get("L_SHORTMESSAGE0");
    }

    public String getLongMessage() {
        return responseMap.get("L_LONGMESSAGE0");
    }
}
