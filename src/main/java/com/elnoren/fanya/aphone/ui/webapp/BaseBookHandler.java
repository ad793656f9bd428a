/*
 * Shared base for bridge handlers that open books or add them to the shelf. openBook reads ssid
 * and usestyle from a book protocol's query and starts PathRequestActivity for a result under
 * REQUEST_READER. onActivityResult then either passes a failure code to the BookPathHandler or,
 * for STYLE_ADD_SHELF, builds a Book from the returned PathResponse, stores it through
 * BookDownloader and ShelfDao, and offers a jump to the bookshelf. The constructor injects
 * preferences, uniqueId and shelfDao, then creates the downloader and path handler, so all of them
 * exist before any subclass method runs.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.elnoren.core.util.PopupManager;
import com.fanzhou.util.ToastUtils;
import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloader;
import com.elnoren.fanya.aphone.R;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.pathserver.PathResponse;
import com.elnoren.pathserver.PathResultHandler;
import com.elnoren.util.AppPaths;
import com.elnoren.util.BookFileUtils;
import com.fanzhou.scholarship.AccountManager;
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

public abstract class BaseBookHandler extends BaseJsHandler {
	/**
	 * Request code that onActivityResult checks to recognise results coming back from
	 * PathRequestActivity.
	 */
	public static final int REQUEST_READER = 0x4;
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult treats every other result code as a
	 * failure.
	 */
	public static final int RESULT_SUCCESS = -1;

	/**
	 * Values of the usestyle query parameter, compared both in openBook and in onActivityResult.
	 */
	public static final int STYLE_READ = 0x1;
	public static final int STYLE_ADD_SHELF = 0x2;

	@Inject
	public SharedPreferences preferences;
	@Inject
	@Named("uniqueId")
	public String uniqueId;
	@Inject
	protected ShelfDao shelfDao;

	protected BookDownloader downloader;
	/**
	 * Receives non-success result codes from the reader request as the what field of an empty
	 * message.
	 */
	protected PathResultHandler pathHandler;

	protected BaseBookHandler(Activity activity, WebView webView) {
		super(activity, webView);
		// Injection runs first so that preferences, uniqueId and shelfDao are set before the
		// downloader and path handler are built or used.
		RoboGuice.getInjector(activity).injectMembersWithoutViews(this);

		downloader = new BookDownloader();
		downloader.init(getActivity());

		pathHandler = new BookPathHandler(this).attach(
				getActivity());
	}

	protected String fixCoverUrl(String bookProtocol) {
	    // URL-encodes the cover url that follows "coverurl="
	    int coverIndex = bookProtocol.lastIndexOf("coverurl=");
        if (coverIndex != -1) {
            int bookPathEnd = bookProtocol.length();
            String bookFrontPart = bookProtocol.substring(0, coverIndex + "coverurl=".length());
            String coverUrl = bookProtocol.substring(coverIndex + "coverurl=".length(), bookPathEnd);
            StringBuffer updatedCoverUrl = new StringBuffer(bookFrontPart);
            String coverUrlEncoded = null;
            try {
                coverUrlEncoded = URLEncoder.encode(coverUrl, "gb2312");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            
            updatedCoverUrl.append(coverUrlEncoded);
            bookProtocol = updatedCoverUrl.toString();
        }
        return bookProtocol;
	}
	
	public int openBook(String bookProtocol, int bookType, int pageNo) {
		int result = -1;
		String ssid = null;
		URI uri = null;
		List<NameValuePair> qparams = null;
		try {
			uri = new URI(bookProtocol);
			// Any parse failure, including a malformed URI, ends the call here with -1 and
			// launches nothing.
			qparams = URLEncodedUtils.parse(uri, "gbk");
		} catch (Exception e) {
			return -1;
		}
		
		int usestyle = -1;
		// If a parameter repeats, the last occurrence wins; a missing usestyle stays -1.
		for (NameValuePair param : qparams) {
			if (param.getName().equals("ssid")) {
				ssid = param.getValue();
			} else if (param.getName().equals("usestyle")) {
				usestyle = NumberUtils.toInt((Object) param.getValue());
			}
		}
		
		if (!TextUtils.isEmpty(ssid)) {
			// The duplicate check applies only when adding to the shelf, so reading an already
			// shelved book still proceeds.
			if (usestyle == STYLE_ADD_SHELF && shelfDao.isExist(ssid)) {
				ToastUtils.showText(getActivity(), "这本书已经存在!");
			} else {
				try {
					Log.v("tester", "--------"+bookProtocol);
					Intent intent = new Intent();
					// NO_HISTORY keeps PathRequestActivity off the back stack once the user leaves
					// it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setClass(getActivity(), PathRequestActivity.class);
					// This key spelling must match the one onActivityResult reads back as
					// bookProtocal.
					intent.putExtra("bookProtocal", bookProtocol);
					intent.putExtra("readerAction", AppPaths.READER_ACTION);

					String userName = AccountManager.getInstance().getUserName();
					intent.putExtra("userName", userName);
					intent.putExtra("uniqueId", uniqueId);
					intent.putExtra("page_type", bookType);
					intent.putExtra("page_no", pageNo);

					intent.putExtra("extra_user_name", userName);
					intent.putExtra("extra_cloud_svr", "http://cloud.example/cloud_service");

					// The result comes back through the owning activity and onActivityResult under
					// REQUEST_READER.
					getActivity().startActivityForResult(intent, REQUEST_READER);
				} catch (ActivityNotFoundException e) {
				}
				// Set even when the activity could not be found and the exception was swallowed
				// above.
				result = usestyle;
			}
		}
		return result;
	}

	/**
	 * Returns true only when the response has a pdz url and a non-empty ssid and no IOException
	 * occurs; the cover url is taken from the protocol's coverurl parameter.
	 */
	protected boolean addBookToShelf(PathResponse response, String bookProtocol) {
		boolean isSuccess = false;

		Book book = new Book();
		book.title = response.getBookName();
		book.author = response.getAuthor();

		book.ssid = response.getSSId();
		book.publisher = response.getPublisher();
		book.publishdate = response.getPublishDate();
		book.pageNum = response.getPages();
		book.cover = HttpRequestUtils.getQueryParameter(bookProtocol, "coverurl");
		book.bookProtocol = bookProtocol;

		// Media type book/epubpdg maps to book type 5 and every other value, including null, to 0.
		if (null != response.getMediaType()
				&& response.getMediaType().equals("book/epubpdg")) {
			book.bookType = 5;
		} else {
			book.bookType = 0;
		}

		String pdzUrl = response.getPdzUrl();
		// Without a download url or an ssid, nothing is stored and false is returned.
		if (pdzUrl == null || TextUtils.isEmpty(book.ssid)) {
			return isSuccess;
		}
		try {
			int index = pdzUrl.lastIndexOf('/');
			if (index > -1) {
				pdzUrl = pdzUrl.substring(0, index + 1)
						+ URLEncoder.encode(pdzUrl.substring(index + 1), "utf-8");
			}
			book.pdzUrl = pdzUrl;
			// The shelf category comes from the stored "classify" preference and is null when that
			// preference is absent.
			book.classify = preferences.getString("classify", null);

			downloader.addToShelf(book, shelfDao, null);

			// The cover is fetched after the shelf entry exists and is saved under the path that
			// BookFileUtils derives from this book.
			downloader.downloadCover(getActivity(),
					String.valueOf(book.ssid), book.cover, BookFileUtils.getBookFile(book).getAbsolutePath());

			isSuccess = true;
		} catch (IOException e) {

		}
		return isSuccess;
	}

	/**
	 * Offers two choices: the positive button goes to the bookshelf through
	 * BookshelfDialogClickListener, and the negative button only closes the dialog.
	 */
	protected void showMessage(int resId) {
		Activity context = getActivity();
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(resId)
				.setPositiveButton(R.string.goto_bookshelf,
						new BookshelfDialogClickListener(this))
				.setNegativeButton(R.string.i_know,
						null)
				.create();
		dialog.show();
		PopupManager.getInstance().track(dialog);
	}

	protected void showUnsupportedDialog() {
		Activity context = getActivity();
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("暂不支持的资源类型!")
				.setPositiveButton(R.string.i_know,
						null)
				.create();
		dialog.show();
		PopupManager.getInstance().track(dialog);
	}

	/**
	 * CLEAR_TOP brings an existing bookshelf activity in the task forward and removes the
	 * activities above it.
	 */
	protected void openBookshelf() {
		Intent intent = new Intent(AppPaths.ACTION_BOOKSHELF);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
	}

	/**
	 * Only results for REQUEST_READER are acted on; STYLE_READ and unknown styles need nothing
	 * further here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_READER) {
			if (resultCode != RESULT_SUCCESS) {
				pathHandler.sendEmptyMessage(resultCode);
			} else if (resultCode == RESULT_SUCCESS) {
				// A success result is expected to carry data, with usestyle, the serialized
				// PathResponse and the book protocol as extras.
				final int usestyle = data.getIntExtra("usestyle", -1);
				PathResponse response = (PathResponse) data.getSerializableExtra("response");
				String bookPath = data.getStringExtra("bookProtocal");
				switch (usestyle) {
				case STYLE_READ:
					break;
				case STYLE_ADD_SHELF:
					if (this.addBookToShelf(response, bookPath)) {
						this.showMessage(R.string.already_add_to_bookshelf);
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
