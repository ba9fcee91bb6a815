package com.melvavia.paypal.enums;

/**
 * 受注の入金方法を表すEnum
 */
public enum PaymentAction {

    /**
     * 取引が即時に完了する
     */
    Sale,

    /**
     * 資金は確保されるが、Completeを行うまでは即時に資金が引き落とされない
     */
    Authorization,

    /**
     * 取引は受注時であることを示すが完了していない
     */
    Order;
}
