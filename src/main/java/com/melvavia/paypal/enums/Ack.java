/*
 * Lists the acknowledgement values a reply can carry, each paired with a Japanese description held
 * in detail. The api classes accept only Success and SuccessWithWarning; any other value leads to
 * an ExpressCheckoutException.
 */
package com.melvavia.paypal.enums;

/**
 * ペイパルAPI通信結果のAck(ACKNOWLEDGEMENT)値を表すEnum
 */
public enum Ack{

    /**
     * オペレーションが正常に実行されたことを示す。
     */
    Success("オペレーションが正常に実行されたことを示す"),

    /**
     * オペレーションが正常に実行されたが、調査が必要であることを伝える警告メッセージが返却される。
     */
    SuccessWithWarning("オペレーションが正常に実行されたが、調査が必要であることを伝える警告メッセージが返却される"),

    /**
     * 一部の支払いは正常に処理されたものの、残りの支払い処理が失敗したことを示す。
     */
    PartialSuccess("一部の支払いは正常に処理されたものの、残りの支払い処理が失敗したことを示す"),

    /**
     * オペレーションが正常に実行されなかった。失敗の理由を示すエラーメッセージがレスポンスに表示される。
     */
    Failure("オペレーションが正常に実行されなかった。失敗の理由を示すエラーメッセージがレスポンスに表示される"),

    /**
     * オペレーションが正常に実行されなかったことを示し、調査が必要であることを伝えるメッセージが返却される。
     */
    FailureWithWarning("オペレーションが正常に実行されなかったことを示し、調査が必要であることを伝えるメッセージが返却される");

    /**
     * Set from the constructor argument. Enum constants are single shared instances, so setDetail
     * changes the text for every user of that constant.
     */
    private String detail;

    private Ack(String detail) {
        setDetail(detail);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
