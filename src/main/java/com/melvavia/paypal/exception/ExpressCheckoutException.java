/*
 * Carries a failed reply's Ack and error code, with a message built as "[Ack:code]" followed by
 * the given text. The api classes therefore produce messages shaped like
 * "[Failure:code]short|long".
 */
package com.melvavia.paypal.exception;

import com.melvavia.paypal.enums.Ack;

/**
 * エクスプレスチェックアウト専用例外
 *
 */
public class ExpressCheckoutException extends Exception {

    private static final long serialVersionUID = 1L;

    private Ack ack;
    private String errorCode;

    public ExpressCheckoutException(Ack ack, String errorCode, String errorMessage){
        // A null errorCode prints as "null" inside the brackets, while a null ack throws
        // NullPointerException at this line.
        super("[" + ack.toString() + ":" + errorCode +"]" + errorMessage);
        this.setAck(ack);
        this.setErrorCode(errorCode);
    }

    public Ack getAck() {
        return ack;
    }

    public void setAck(Ack ack) {
        this.ack = ack;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
