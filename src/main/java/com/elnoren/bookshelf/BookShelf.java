package com.elnoren.bookshelf;

public class BookShelf extends android.app.Activity {
}
