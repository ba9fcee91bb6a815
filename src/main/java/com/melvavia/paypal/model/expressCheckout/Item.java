/*
 * An immutable cart line holding a name, a quantity, a category and a unit price, so Item("Book",
 * 2, 300, …) stands for 600. The price is a double, so a value such as 1.10 is not held exactly.
 */
package com.melvavia.paypal.model.expressCheckout;

import com.melvavia.paypal.enums.ItemCategory;

/**
 * ショッピングカート内の商品情報
 */
public class Item {

    private String name;
    private int qty;
    /**
     * 単価
     */
    private double amt;
    private ItemCategory itemCategory;

    public Item(String name, int qty, double amt, ItemCategory itemCategory){
        this.name = name;
        this.qty = qty;
        this.amt = amt;
        this.itemCategory = itemCategory;
    }

    public String getName() {
        return name;
    }

    public int getQty() {
        return qty;
    }

    public double getAmt() {
        return amt;
    }

    public ItemCategory getItemCategory() {
        return itemCategory;
    }
}
