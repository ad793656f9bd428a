package com.elnoren.mobile.base.fragment;

public class ImagePageFragment extends android.support.v4.app.Fragment {
}
