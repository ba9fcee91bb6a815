/*
 * Starts a checkout by collecting request fields through chained setters and then sending them
 * with sale(). The setters write the return and cancel URLs, locale, currency and shipping options
 * into the shared paramMap. addItem() writes numbered line-item fields and adds to a running
 * total. sale() sets the action and the total amount before calling ApiBase.request(). The reply
 * becomes a SetCheckoutResponse, or an ExpressCheckoutException when the Ack is neither Success
 * nor SuccessWithWarning. Items must be added before sale(), because the total is read at that
 * point.
 */
package com.melvavia.paypal.api;

import com.melvavia.global.Currencie;
import com.melvavia.paypal.enums.Ack;
import com.melvavia.paypal.enums.Locale;
import com.melvavia.paypal.enums.PaymentAction;
import com.melvavia.paypal.exception.ExpressCheckoutException;
import com.melvavia.paypal.model.Environment;
import com.melvavia.paypal.model.expressCheckout.Item;
import com.melvavia.paypal.model.expressCheckout.SetCheckoutResponse;

import java.io.IOException;
import java.util.Map;

public class SetExpressCheckout extends ApiBase{
    private static final String METHOD = "SetExpressCheckout";

    /**
     * Suffix for the next item's field names. It starts at 0, so the first item writes
     * L_PAYMENTREQUEST_0_NAME0 and the second writes L_PAYMENTREQUEST_0_NAME1.
     */
    private int itemIndex = 0;
    /**
     * Running sum of unit price times quantity across addItem() calls, which sale() sends as
     * PAYMENTREQUEST_0_AMT. Because it is a double, a sum such as 0.1 + 0.2 carries binary error,
     * which amount() rounds away at two decimal places.
     */
    private double totalAmt = 0;
    public SetExpressCheckout(Environment env) {
        super(env, METHOD);
    }

    /* -----------------------------------------
     * 基本設定用メソッド
     --------------------------------------------*/
    /**
     * 購入者が、決済後に移行されるサイトのURLを指定します。<br/>
     * これがないと元のサイトに戻ることが出来ません。
     * @param value 購入者が、決済後に移行されるサイトのURL
     * @return SetExpressCheckout
     */
    public SetExpressCheckout setRetuerUrl(String value){
        this.paramMap.put("RETURNURL", value);
        return this;
    }


    /**
     * 購入者が、ペイパルペイのキャンセルボタンを押したときに移行されるサイトのUR<br/>
     * これがないと元のサイトに戻ることが出来ません。
     * @param value 購入者が、キャンセルボタンをクリックした場合に、移動するURL
     * @return SetExpressCheckout
     */
    public SetExpressCheckout setCancelUrl(String value){
        this.paramMap.put("CANCELURL", value);
        return this;
    }


    /**
     * The constant name is sent as is, for example "ja_JP".
     */
    public SetExpressCheckout setLocaleCode(Locale value){
        this.paramMap.put("LOCALECODE", value.toString());
        return this;
    }

    public SetExpressCheckout setCurrencie(Currencie value){
        this.paramMap.put("PAYMENTREQUEST_0_CURRENCYCODE", value.toString());
        return this;
    }


    /**
     * ペイパルのログインページに配送先住所を表示しない場合に指定します。<br/>
     * @param value true:表示(デフォルト)、false:非表示
     * @return SetExpressCheckout
     */
    public SetExpressCheckout setReqconfirmShipping(boolean value){
        // true is sent as "1" and false as "0".
        this.paramMap.put("REQCONFIRMSHIPPING", value ? "1" : "0");
        return this;
    }

    /**
     * アカウントの住所情報のみを使用するという設定を行う。<br/>
     * @param value 0:ペイパルで登録している住所を表示する（デフォルト）<br/>
     *              1:住所欄を表示しない<br/>
     *              2:配送先住所欄を表示し、編集を不可にする<br/>
     * @return SetExpressCheckout
     */
    public SetExpressCheckout setNoShipping(int value){
        // The int is passed through unchecked as its decimal string, so values outside 0 to 2 are
        // sent as well.
        this.paramMap.put("NOSHIPPING", String.valueOf(value));
        return this;
    }



    /* -----------------------------------------
     * 商品情報追加用メソッド
     --------------------------------------------*/
    /**
     * ショピングカート内のアイテムを指定する<br/>
     * @param item 追加するカート内の商品情報
     * @return SetExpressCheckout
     */
    public SetExpressCheckout addItem(Item item){
        // getAmt() is the unit price, so 2 x 300 and 1 x 200 make a total of 800.
        this.totalAmt += item.getAmt() * item.getQty();

        // All four fields of one item share the same index, and the index advances only after all
        // of them are written.
        this.paramMap.put("L_PAYMENTREQUEST_0_NAME" + String.valueOf(itemIndex), item.getName());
        this.paramMap.put("L_PAYMENTREQUEST_0_QTY" + String.valueOf(itemIndex), String.valueOf(item.getQty()));
        this.paramMap.put("L_PAYMENTREQUEST_0_AMT" + String.valueOf(itemIndex), amount(item.getAmt()));
        this.paramMap.put("L_PAYMENTREQUEST_0_ITEMCATEGORY" + String.valueOf(itemIndex), item.getItemCategory().toString());
        this.itemIndex++;

        return this;
    }


    /* -----------------------------------------
     * メソッド
     --------------------------------------------*/
    public SetCheckoutResponse sale() throws IOException, ExpressCheckoutException{
        this.paramMap.put("PAYMENTREQUEST_0_PAYMENTACTION", PaymentAction.Sale.toString());
        // amount() sends 500 as "500" and 3 x 1.10 as "3.3".
        this.paramMap.put("PAYMENTREQUEST_0_AMT", amount(this.totalAmt));

        Map<String, String> responsMap = super.request();

        SetCheckoutResponse setCheckoutResponse = new SetCheckoutResponse(responsMap);
        if(setCheckoutResponse.getAck() != Ack.Success && setCheckoutResponse.getAck() != Ack.SuccessWithWarning){
            throw new ExpressCheckoutException(setCheckoutResponse.getAck(), setCheckoutResponse.getErrorCode(), setCheckoutResponse.getShortMessage() + "|" + setCheckoutResponse.getLongMessage());
        }

        return setCheckoutResponse;
    }
}
