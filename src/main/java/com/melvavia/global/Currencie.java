package com.melvavia.global;

/**
 * 通貨コード(ISO 4217)を表すEnum
 */
public enum Currencie {

    /**
     * 日本円
     */
    JPY,

    /**
     * 米ドル
     */
    USD
}
