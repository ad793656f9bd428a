package com.elnoren.mobile.common;

public class BaseDataListFragment<T> extends com.elnoren.core.BaseFragment2 {
}
