/*
 * Routes many caller-facing names to one listener, one action callback, one title setter and one
 * show path on FolderMoveDialog. Every show variant ends in show(). Unless setFolders has switched
 * the dialog to a group's folders, show() first calls setResources(null). The move variant sets
 * the preselected folder and the excluded resources, and the folder overload sets the current
 * folder. Both do this before delegating, so those values are already set when super.show() runs.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;

import java.util.List;

/**
 * The folder picker of the shelf: FolderMoveDialog opened on the user's folders (loaded when it
 * shows) or on a group's folders, under the names its callers use. The listener hears the chosen
 * folder; the action callback hears a folder created from the picker.
 */
public class FolderPickerDialog extends FolderMoveDialog {
    /**
     * Set by setFolders and never cleared. Every later show() on this dialog therefore keeps the
     * group's list instead of calling setResources(null).
     */
    private boolean groupFolders;

    public FolderPickerDialog(Context context) {
        // Both constructors pass false for the superclass flags; only the second passes a
        // dialogType, with the remaining arguments false and null.
        super(context, false);
    }

    public FolderPickerDialog(Context context, int dialogType) {
        super(context, false, false, null, dialogType);
    }

    /**
     * This and the next three setters are aliases that all go to setFolderSelectedListener, so
     * they behave identically.
     */
    public void setOnFolderSelectedListener(FolderSelectedListener listener) {
        setFolderSelectedListener(listener);
    }

    public void setOnFolderSelectListener(FolderSelectedListener listener) {
        setFolderSelectedListener(listener);
    }

    public void setListener(FolderSelectedListener listener) {
        setFolderSelectedListener(listener);
    }

    public void setCallback(FolderSelectedListener listener) {
        setFolderSelectedListener(listener);
    }

    /**
     * setListener and setCallback are overloaded on the parameter type: an ActionCallback argument
     * lands here, and the refresh and close names reach the same setActionCallback.
     */
    public void setListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setCallback(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setRefreshCallback(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setCloseListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    /**
     * Routes the inherited setTitle(int) through setTitleText, the same path as setTitleRes.
     */
    @Override
    public void setTitle(int resId) {
        setTitleText(resId);
    }

    public void setTitleRes(int resId) {
        setTitleText(resId);
    }

    /** Picks among a group's folders instead of the user's. */
    public void setFolders(List<GroupFolder> folders) {
        // The flag is what show() reads to decide whether to replace the list with the user's
        // folders, so it is set before the list is handed over.
        groupFolders = true;
        setGroupFolders(folders);
    }

    /** Shows the picker; the user's folders are loaded first unless group folders were given. */
    @Override
    public void show() {
        // Runs on every show, so each opening without group folders asks for the user's folders
        // again.
        if (!groupFolders) {
            setResources(null);
        }
        super.show();
    }

    public void open() {
        show();
    }

    public void showPicker() {
        show();
    }

    /** Opens the picker in the folder folderId (-1 the root). */
    public void show(long folderId) {
        // The current folder is set before show() so the dialog opens on it; -1 selects the root.
        setCurrentFolderId(folderId);
        show();
    }

    public void pickFolder(long folderId) {
        show(folderId);
    }

    public void openFolder(long folderId) {
        show(folderId);
    }

    /**
     * Opens the picker to copy an item of another user's folder (folderId, not one of the user's
     * own) into one of the user's folders: it starts at the root.
     */
    public void showCopyPicker(long folderId) {
        // folderId is not used: the copy picker always starts at -1, the root of the user's own
        // folders.
        show(-1L);
    }

    public void showFolders(long folderId) {
        show(folderId);
    }

    /**
     * Opens the picker in the folder folderId to move the selected resources; they and their
     * folders can't be chosen. targetFolderId is the folder to preselect (-1 none).
     */
    public void show(long folderId, long targetFolderId, boolean readOnly, boolean move, List<Resource> selected) {
        // With move false the selection is cleared with null, so nothing is excluded. readOnly is
        // not read on this path.
        setTargetFolderId(targetFolderId);
        setSelectedResources(move ? selected : null);
        show(folderId);
    }

    /**
     * Forms without a selection: they pass null, so nothing is excluded even when move is true.
     */
    public void show(long folderId, long targetFolderId, boolean readOnly, boolean move) {
        show(folderId, targetFolderId, readOnly, move, null);
    }

    public void showFolders(long folderId, long targetFolderId, boolean readOnly, boolean move) {
        show(folderId, targetFolderId, readOnly, move, null);
    }

    public void showMovePicker(long folderId, long targetFolderId, boolean readOnly, boolean move, List<Resource> selected) {
        show(folderId, targetFolderId, readOnly, move, selected);
    }
}
