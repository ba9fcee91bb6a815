package com.melvavia.paypal.enums;

/**
 * 商品のカテゴリを表すEnum
 *
 */
public enum ItemCategory {

    /**
     * デジタル商材
     */
    Digital,

    /**
     * 配送を必要とする物理的な商材
     */
    Physical;
}
