// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** The product id that the app sends to the push service. */
public class ProductConfig {

    public static int PRODUCT_ID = 1;
}
