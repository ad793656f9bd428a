/*
 * Base for web-page bridges that open or shelve books. openBook parses a book protocol URI and
 * launches PathRequestActivity for a result. onActivityResult receives that result and, for the
 * add-to-shelf style, saveBook writes the book to the shelf database and starts its cover
 * download; a dialog then offers to open the bookshelf. The injected preferences, shelf DAO and
 * device id are shared by these steps, as are the BookDownloader and path callback built in the
 * constructor. The usestyle value goes from the protocol into the request and is read back from
 * the result intent to pick the branch.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.core.util.PopupManager;
import com.fanzhou.util.ToastUtils;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.pathserver.PathResponse;
import com.elnoren.pathserver.PathResponseHandler;
import com.elnoren.util.AppPaths;
import com.elnoren.util.BookFileUtils;
import com.fanzhou.core.R;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.NumberUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import roboguice.RoboGuice;

public abstract class AbstractBookBridge extends JsProtocolBase {

    /**
     * Values of the protocol's usestyle parameter. STYLE_ADD_SHELF makes openBook check for
     * duplicates and onActivityResult save the book; STYLE_BROWSE takes no action after the
     * result.
     */
    public static final int STYLE_BROWSE = 1;
    public static final int STYLE_ADD_SHELF = 2;

    /**
     * Request code for PathRequestActivity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_PATH = 0x1f04;

    public static final int RESULT_SUCCESS = Activity.RESULT_OK;

    /**
     * Read in saveBook for the classify value stored with each shelved book.
     */
    @Inject
    public SharedPreferences preferences;

    /**
     * Checked by openBook for duplicates and written by saveBook through the downloader.
     */
    @Inject
    protected ShelfDao shelfDao;

    /**
     * Device id forwarded to PathRequestActivity as the uniqueId extra.
     */
    @Inject
    @Named("uniqueId")
    public String uniqueId;

    /**
     * Receives the result codes from onActivityResult when the path request does not succeed.
     */
    protected PathResponseHandler pathCallback;
    protected BookDownloader bookDownloader;



    protected AbstractBookBridge(Activity activity, WebClient webClient) {
        super(activity, webClient);
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        bookDownloader = new BookDownloader();
        bookDownloader.setContext(this.getActivity());
        pathCallback = new PathRequestCallback(this).attach(getActivity());
    }

    /**
     * Percent-encodes in GB2312 everything after the last coverurl= so the cover address stays a
     * single parameter value; the 9 added to the index is the length of coverurl=. For example,
     * x=1&coverurl=a/b c becomes x=1&coverurl=a%2Fb+c. A URL without coverurl= comes back
     * unchanged.
     */
    protected String encodeCoverUrl(String url) {
        int iCoverIdx = url.lastIndexOf("coverurl=");
        String encodedUrl = url;
        if (iCoverIdx != -1) {
            int len = url.length();
            String prefix = url.substring(0, iCoverIdx + 9);
            String coverUrl = url.substring(iCoverIdx + 9, len);
            StringBuffer strb = new StringBuffer(prefix);
            String encodedCoverUrl = null;
            try {
                encodedCoverUrl = URLEncoder.encode(coverUrl, "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strb.append(encodedCoverUrl);
            encodedUrl = strb.toString();
        }

        return encodedUrl;
    }

    /**
     * 书籍阅读器
     */
    public int openBook(String bookProtocal, int pageType, int page_no, int startPage) {

        // Returns -1 when the protocol is not a parseable URI, has no ssid, or asks to add a book
        // already on the shelf, in which case a toast tells the user. Otherwise it starts
        // PathRequestActivity for a result and returns the usestyle value, which is -1 when the
        // parameter is absent. Parameters are decoded as GBK.
        String ssid = null;
        int usestyle = -1;
        int result = -1;
        List<NameValuePair> params = null;
        try {
            // URI.create throws on malformed input; that failure, like any parse failure, ends the
            // call with -1.
            URI uri = URI.create(bookProtocal);
            params = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return result;
        }

        // When a name repeats, the last value wins because each match overwrites the previous one;
        // ssid=1&usestyle=2 gives ssid 1 and style 2.
        for (NameValuePair nameValuePair : params) {
            if (nameValuePair.getName().equals("ssid")) {
                ssid = nameValuePair.getValue();
            } else if (nameValuePair.getName().equals("usestyle")) {
                usestyle = NumberUtils.toInt((Object) nameValuePair.getValue());
            }
        }

        if (!TextUtils.isEmpty(ssid)) {
            // The duplicate check applies only to the add style, so browsing a book already on the
            // shelf still proceeds.
            if (usestyle == STYLE_ADD_SHELF && shelfDao.isExist(ssid)) {
                ToastUtils.show(getActivity(), "这本书已经存在!");
            } else {
                //页面跳转
                try {
                    Log.v("BookBridge", "--------" + bookProtocal);
                    Intent intent = new Intent();
                    // NO_HISTORY keeps PathRequestActivity out of the back stack once the user
                    // leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setClass(getActivity(), PathRequestActivity.class);
                    intent.putExtra("bookProtocal", bookProtocal);
                    intent.putExtra("readerAction",
                            AppPaths.READER_ACTION);
                    String userName = com.fanzhou.scholarship.AccountManager.getInstance().getUserName();
                    intent.putExtra("userName", userName);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("page_type", pageType);

                    intent.putExtra("startPage", startPage);
                    intent.putExtra("page_no", page_no);

                    intent.putExtra("extra_user_name", userName);
                    String cloudSvr = "http://cloud.example/cloud";
                    intent.putExtra("extra_cloud_svr", cloudSvr);
                    // The result arrives in onActivityResult under REQUEST_PATH.
                    getActivity().startActivityForResult(intent, REQUEST_PATH);
                } catch (android.content.ActivityNotFoundException e) {

                }
                // Set after the try, so the style is returned even when no activity handled the
                // intent.
                result = usestyle;
            }
        }
        return result;
    }

    /**
     * Builds a Book from the path response and from the protocol's coverurl parameter. The book is
     * shelved only when the response has a pdz URL and the ssid is non-empty. Returns true when
     * shelving and the cover download start without an IOException, and false otherwise.
     */
    protected boolean saveBook(PathResponse response, String bookProtocal) {
        boolean res = false;
        Book book = new Book();

        book.title = response.getBookName();
        book.author = response.getAuthor();
        book.ssid = response.getSSId();
        book.publisher = response.getPublisher();
        book.publishdate = response.getPublishDate();
        book.pageNum = response.getPages();
        book.cover = HttpRequestUtils.getUrlParameter(bookProtocal, "coverurl");
        book.bookProtocol = bookProtocal;
        // Media type book/epubpdg maps to book type 5; any other type, including null, maps to 0.
        if (response.getMediaType() != null && response.getMediaType().equals("book/epubpdg")) {
            book.bookType = 5;
        } else {
            book.bookType = 0;
        }

        String pdzUrl = response.getPdzUrl();
        if (pdzUrl != null && !TextUtils.isEmpty(book.ssid)) {
            try {
                // Only the last path segment is UTF-8 encoded so the slashes stay intact; .../d/a
                // b.pdz becomes .../d/a+b.pdz. A URL with no slash is kept as is.
                int index_t = pdzUrl.lastIndexOf('/');
                if (index_t > -1) {
                    pdzUrl = pdzUrl.substring(0, index_t + 1) + URLEncoder.encode(pdzUrl.substring(index_t + 1), "utf-8");
                }
                book.pdzUrl = pdzUrl;
                book.classify = preferences.getString("classify", null);
                // Shelves the book first, then fetches the cover into the file path derived from
                // the book.
                bookDownloader.saveToShelf(book, shelfDao, null);
                bookDownloader.downloadCover(this.getActivity(), String.valueOf(book.ssid), book.cover,
                        BookFileUtils.getCoverFile(book).getAbsolutePath());
                res = true;

            } catch (IOException e) {
            }
        }

        return res;
    }


    /* 路径请求回调 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, and this bridge then handles only REQUEST_PATH.
        // Non-success codes go to pathCallback as empty messages. On success the intent must hold
        // usestyle, a serialized PathResponse and the bookProtocal string.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PATH) {
            if (resultCode != RESULT_SUCCESS) {
                pathCallback.sendEmptyMessage(resultCode);
            } else if (resultCode == RESULT_SUCCESS) {
                int usestyle = data.getIntExtra("usestyle", -1);
                PathResponse response = null;
                response = (PathResponse) data.getSerializableExtra("response");
                String bookProtocal = data
                        .getStringExtra("bookProtocal");

                // Unknown styles, including the -1 default, fall through with no action.
                switch (usestyle) {
                    case STYLE_BROWSE:
                        break;
                    case STYLE_ADD_SHELF:
                        if (saveBook(response, bookProtocal))
                            showAddedDialog(R.string.already_add_to_bookshelf);
                        break;

                }
            }
        }
    }


    /**
     * Shows a prompt whose positive button opens the bookshelf; the dialog is registered with
     * PopupManager after it is shown.
     */
    protected void showAddedDialog(int resId) {

        Activity activity = getActivity();
        AlertDialog d = new AlertDialog.Builder(activity).setTitle(
                com.fanzhou.bookstore.R.string.prompt).setMessage(resId).
                setPositiveButton(R.string.goto_bookshelf, new BookshelfClickListener(this))
                .setNegativeButton(R.string.i_know, null)
                .create();
        d.show();
        PopupManager.getInstance().register(d);
    }

    /**
     * Same dialog as showAddedDialog, but it takes a message string instead of a resource id.
     */
    protected void showShelfDialog(String msg) {
        Activity activity = getActivity();
        AlertDialog d = new AlertDialog.Builder(activity).setTitle(
                com.fanzhou.bookstore.R.string.prompt).setMessage(msg).
                setPositiveButton(R.string.goto_bookshelf, new BookshelfDialogClickListener(this))
                .setNegativeButton(R.string.i_know, null)
                .create();
        d.show();
        PopupManager.getInstance().register(d);
    }

    /**
     * Single-button notice for an unsupported resource type, registered with PopupManager like the
     * other dialogs.
     */
    protected void showUnsupportedDialog() {
        Activity activity = getActivity();
        AlertDialog d = new AlertDialog.Builder(activity)
                .setMessage("暂不支持的资源类型!")
                .setPositiveButton(R.string.i_know, null)
                .create();
        d.show();
        PopupManager.getInstance().register(d);
    }

    /**
     * CLEAR_TOP brings back an existing bookshelf activity in the task by finishing the activities
     * above it, instead of stacking a new copy.
     */
    protected void openBookshelf() {
        Intent intent = new Intent(AppPaths.BOOKSHELF_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

}
