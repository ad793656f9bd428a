package com.elnoren.bookshelf.imports;

public class FileTypeHelper {
}
