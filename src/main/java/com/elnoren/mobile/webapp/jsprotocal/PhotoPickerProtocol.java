/*
 * Opens the album picker with an empty starting selection and a limit taken from the page's JSON.
 * When the album comes back with RESULT_OK and this protocol's request code, the chosen items go
 * to SelectResultSender for compression and delivery to the page. The request code is what ties
 * the later result back to this protocol, so execute must run first.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.AlbumActivity;
import com.fanzhou.common.ImageItem;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: {"max": n} lets the user pick up to n pictures (9 when not given) from the album; each
 * is sent to the page compressed, as CLIENT_CHOOSE_IMAGE_RESULT {"files": [{"name", "type",
 * "data" (Base64)}]}.
 */
public class PhotoPickerProtocol extends JsProtocolBase {

    /**
     * Request code that onActivityResult matches on. It must differ from the codes other protocols
     * use on the same activity, or one protocol would take another's result.
     */
    private static final int REQUEST_PICK_PHOTOS = 0xff6f;

    public PhotoPickerProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_PHOTO_PICKER";
    }

    @Override
    public void execute(String data) {
        // The default of 9 stays when the text can't be parsed as JSON, because the parse throws
        // before the assignment. optInt also gives 9 when "max" is missing or isn't a number. For
        // example, {"max": 3} gives 3 and {"max": "x"} gives 9.
        int max = 9;
        try {
            max = new JSONObject(data).optInt("max", 9);
        } catch (Exception e) {
            // no options: up to 9 pictures
        }
        Intent intent = new Intent(activity, AlbumActivity.class);
        // An empty list is the starting selection, so the album opens with nothing checked. The
        // album returns its choice under the same "selectedBmp" key.
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        intent.putExtra("imgMaxSize", max);
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PHOTOS && resultCode == Activity.RESULT_OK && data != null) {
            // This reads back the "selectedBmp" key that execute filled. This protocol is passed
            // along with the items.
            List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
            new SelectResultSender(activity).compressImages(items, this);
        }
    }
}
