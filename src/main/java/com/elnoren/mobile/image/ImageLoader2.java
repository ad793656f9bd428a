package com.elnoren.mobile.image;

public class ImageLoader2 {
}
