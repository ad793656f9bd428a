/*
 * Has no fields; as a Serializable it can be passed along whole.
 */
package com.elnoren.bookshelf.imports;

import java.io.Serializable;

/**
 * A file chosen for import into the shelf, handed along with its detail request.
 */
public class ImportFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
