package com.elnoren.widget;

public class ReaderEx4Phone extends android.app.Activity {
}
