/*
 * Packages what the user picked in native screens (images, resources, notes or cloud files) into
 * JSON and sends it to the page through the given bridge. Images go through ImageSaveTask, which
 * calls back into compressImage to shrink each file to a low-quality JPEG before Base64 encoding.
 * The other selections are serialized at once on the caller's thread. Every non-image result nests
 * its payload as a JSON string under selectInfo.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectResultSender {

    /**
     * Target length in pixels for the longer image side; compressImage divides by it to choose the
     * sampling factor.
     */
    public final static int MAX_IMAGE_SIZE = 850;

    /**
     * Action names the page listens on, one for each kind of selection.
     */
    private static final String CHOOSE_IMAGE_ACTION = "CLIENT_CHOOSE_IMAGE_RESULT";
    private static final String SELECT_RES_ACTION = "CLIENT_SELECT_RES";
    private static final String SELECT_NOTE_ACTION = "CLIENT_SELECT_NOTE";
    private static final String SELECT_CLOUDRES_ACTION = "CLIENT_SELECT_CLOUDRES";
    private static final String NAME_KEY = "name";
    private static final String LINK_KEY = "link";

    /**
     * Used only to read note titles.
     */
    private Activity activity;

    // Lets the image task in this package reach the private compressImage.
    static void compressImageFile(SelectResultSender sender, String srcPath, String desPath) {
        sender.compressImage(srcPath, desPath);
    }

    public SelectResultSender(Activity activity) {
        this.activity = activity;
    }

    /**
     * 选图片
     */

    public void compressImages(List<ImageItem> selItems, JsProtocolBase protocal) {
        // A null list sends nothing; otherwise the task runs asynchronously and this method
        // returns at once.
        if (selItems != null) {
            ImageSaveTask task = new ImageSaveTask(this, protocal, selItems);
            task.execute();
        }
    }

    private void compressImage(String srcPath, String desPath) {
        Bitmap sourceImage = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving the decode memory.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first decode reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, opts);
            int largeSize = Math.max(opts.outWidth, opts.outHeight);
            // A 4000x3000 image gives 4000/850, about 4.7, which falls in the 3 to 6 band. It
            // therefore decodes at one quarter size, about 1000x750.
            float scale = (float) largeSize / (float) MAX_IMAGE_SIZE;
            float exactScale;
            if (scale > 8.0f) {
                exactScale = 16.0f;
            } else if (scale >= 6.0f) {
                exactScale = 8.0f;
            } else if (scale >= 3.0f) {
                exactScale = 4.0f;
            } else if (scale > 1.5f) {
                exactScale = 2.0f;
            } else {
                // Below 1.5 the raw ratio is kept; it is under 2, so inSampleSize stays unset and
                // the image decodes at full size.
                exactScale = scale;
            }

            if (exactScale >= 2.0f) {
                // Only the values 2, 4, 8 and 16 chosen above can reach inSampleSize.
                opts.inSampleSize = (int) exactScale;
            }
            opts.inJustDecodeBounds = false;
            sourceImage = BitmapFactory.decodeFile(srcPath, opts);
            // Quality 30 trades detail for a small Base64 payload.
            ImageDisplayUtil.saveBitmap(sourceImage, desPath, Bitmap.CompressFormat.JPEG, 30);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } finally {
            // The bitmap is recycled on every path so its pixel memory is released promptly.
            if (sourceImage != null) {
                sourceImage.recycle();
            }
            System.gc();
        }
    }

    /**
     * 选资源
     */

    public void sendSelectedResources(List<Resource> info, JsProtocolBase protocal) {
        if (info != null) {
            // Copies the selection into a fresh list before serializing it with JsonHelper.
            List<Resource> resources = new ArrayList<Resource>();
            resources.addAll(info);

            try {
                String jsonRes = JsonHelper.getInstance().toJson(resources);
                JSONObject res = new JSONObject();
                // selectInfo holds the array as a JSON string, not as a nested array.
                res.put("selectInfo", jsonRes);
                protocal.sendToBridge(SELECT_RES_ACTION, res.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选笔记
     */
    public void sendSelectedNotes(List<Note> selectedNotes, JsProtocolBase protocal) {
        if (selectedNotes != null) {
            protocal.sendToBridge(SELECT_NOTE_ACTION, buildNoteJson(selectedNotes));
        }
    }

    /**
     * Each note becomes {name, link}, with the link built from the note's cid. If anything throws,
     * the object built so far is returned, and it can lack selectInfo.
     */
    private String buildNoteJson(List<Note> selectedNotes) {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (Note note : selectedNotes) {
                JSONObject noteObj = new JSONObject();
                noteObj.put(NAME_KEY, note.getNoteTitle(activity));
                String shareLink = String.format("https://notes.example/share/note/%s/note_detail?from=special", note.getCid());
                noteObj.put(LINK_KEY, shareLink);
                array.put(noteObj);
            }
            obj.put("selectInfo", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 选云盘文件
     */

    public void sendCloudFiles(ArrayList<ForwardCloudFile> selectedFiles, JsProtocolBase protocal) {
        if (selectedFiles != null) {
            // Only the wrapped cloud file objects are serialized, not the forwarding wrappers.
            ArrayList<Object> files = new ArrayList<Object>();
            for (ForwardCloudFile file : selectedFiles) {
                files.add(file.getCloudFile());
            }

            try {
                String jsonRes = JsonHelper.getInstance().toJson(files);
                JSONObject res = new JSONObject();
                res.put("selectInfo", jsonRes);
                protocal.sendToBridge(SELECT_CLOUDRES_ACTION, res.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
