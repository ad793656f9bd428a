package com.elnoren.download;

public class MyAsyncTask {
}
