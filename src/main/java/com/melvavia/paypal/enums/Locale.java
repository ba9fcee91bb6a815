/*
 * Language codes for the checkout page. SetExpressCheckout.setLocaleCode() sends the constant
 * name, such as "en_US".
 */
package com.melvavia.paypal.enums;

/**
 * 決済ページをどの言語で表示するか指定するEnum
 */
public enum Locale {

    ja_JP,
    en_US
}
