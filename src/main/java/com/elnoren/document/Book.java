/*
 * Describes one shelf book as a serializable record, which lets it travel as an Intent extra;
 * bookType is a position in exts, and the static getBookType maps a file extension back to that
 * position.
 */
package com.elnoren.document;

import java.io.Serializable;

/**
 * A book on the shelf. bookType indexes {@link #exts}: 0 to 5 are reader formats, 6 to 11
 * documents that other apps open.
 */
public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order matters: a type is an index here, so inserting or moving an entry changes the meaning
     * of every stored bookType.
     */
    public static final String[] exts = {".pdz", ".pdg", ".umd", ".ebk", ".chm", ".epub",
            ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".txt"};

    /** The source code of books that come from the book store. */
    public static final int SOURCE_SHUCHENG = 1;

    public String ssid;
    public String title;
    public String author;
    public String publisher;
    public String publishdate;
    public int pageNum;
    public String cover;
    public String pdzUrl;
    public String bookProtocol;
    public String classify;
    public int bookType;

    public String getSsid() {
        return ssid;
    }

    public int getBookType() {
        return bookType;
    }

    /** The type of a file extension (".pdf"), or -1 when no type has it. */
    public static int getBookType(String ext) {
        // Matching ignores case but needs the leading dot, so ".PDF" gives 6, while "pdf" and null
        // give -1.
        if (ext != null) {
            for (int i = 0; i < exts.length; i++) {
                if (exts[i].equalsIgnoreCase(ext)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean isFromShuCheng(int source) {
        return source == SOURCE_SHUCHENG;
    }
}
