package com.elnoren.mobile.common;

public class BaseListFragment extends com.elnoren.core.BaseFragment2 {
}
