package com.elnoren.core;

/**
 * Base of the part screens that open fragments with {@link #startFragment} and
 * {@link #startFragmentForResult}.
 */
public class BaseActivity2 extends BaseActivity {
}
