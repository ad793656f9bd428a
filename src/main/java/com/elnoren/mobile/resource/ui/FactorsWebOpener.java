/*
 * Opens the in-app web viewer on a server page that takes a folder or notebook id and a
 * URL-encoded title. Both paths fill the same URL template and wrap the URL in WebViewerParams
 * with a fixed localized title and client-tool flag 1. They then start WebAppViewerActivity with
 * those params under the "webViewerParams" extra. openFromResource first parses the resource
 * content into a FolderInfo and then delegates to openFromFolder.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FactorsWebOpener {

    /**
     * Has two %s slots: the folder id (or "notebook_" plus the notebook cid) and the encoded
     * title.
     */
    private static final String FACTORS_URL = "http://courses.example/phone/coursecontroller/factors?type=hb&folderid=%s&title=%s";

    public static void openFromResource(Activity context, Resource r) {
        // A null resource is ignored. The parsed content is cast to FolderInfo, so content of any
        // other type makes the cast throw ClassCastException.
        if (r != null) {
            FolderInfo folderInfo = (FolderInfo) ResourceUtils.parseContent(r);
            openFromFolder(context, folderInfo);
        }
    }

    public static void openFromFolder(Activity context, FolderInfo folderInfo) {
        String title = "";
        try {
            // Java always supports UTF-8, so the catch is not expected to run. If it did, the
            // title would stay empty.
            title = URLEncoder.encode(folderInfo.getFolderName(), "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Concatenating with "" turns the numeric cfid into text; for example, cfid 42 gives
        // folderid=42.
        String url = String.format(FACTORS_URL, "" + folderInfo.getCfid(), title);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        // The viewer title comes from a string resource; the folder name travels only inside the
        // URL.
        params.setTitle(context.getString(R.string.create_folder_subject));
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    public static void openFromNoteBook(Activity context, NoteBook noteBook) {
        // A null notebook is checked here and nothing is opened.
        if (noteBook != null) {
            String title = "";
            try {
                title = URLEncoder.encode(noteBook.getName(), "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Notebooks share the folder template but their id is prefixed, so cid X becomes
            // folderid=notebook_X.
            String url = String.format(FACTORS_URL, "notebook_" + noteBook.getCid(), title);
            Intent intent = new Intent(context, WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setTitle(context.getString(R.string.create_folder_subject));
            params.setUseClientTool(1);
            intent.putExtra("webViewerParams", params);
            context.startActivity(intent);
        }
    }

}
