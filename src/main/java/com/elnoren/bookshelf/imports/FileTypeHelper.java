/*
 * Builds a fresh, insertion-ordered set of dot-less lowercase extensions on each call, the form
 * FileScanner compares against.
 */
package com.elnoren.bookshelf.imports;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The file extensions the import scan looks for: books, documents and audio.
 */
public class FileTypeHelper {

    public Set<String> getFileTypes() {
        return new LinkedHashSet<String>(Arrays.asList("pdz", "pdg", "epub", "pdf", "txt", "umd",
                "doc", "docx", "ppt", "pptx", "mp3", "wav", "amr", "aac", "m4a", "ogg", "wma"));
    }
}
