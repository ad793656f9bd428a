package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elnoren.document.Book;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.util.HashUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadBookHandler extends BaseBookHandler {
	public ReadBookHandler(Activity activity, WebView webView) {
		super(activity, webView);
		actionName = "CLIENT_READ_BOOK";
	}

	@Override
	public void handle(String msg) {
		readBook(msg);
	}

	/**
	 * @brief parse the @a msg to a @p Book instance
	 * 
	 * @param msg
	 * @return
	 */
	public static Book parseBook(String msg) {
		// Stays null when msg is not valid JSON.
		Book book = null;
		try {
			JSONObject object = new JSONObject(msg);
			book = new Book();

			String type = object.optString("type");
			String uniqueID = object.optString("uniqueID");
			String bookPath = object.optString("remoteUrl");
			String bookTitle = object.optString("bookName");

			object.optString("message");
			String coverUrl = object.optString("coverUrl");

			int bookType = 0;
			// optString returns an empty string rather than null for a missing key, so this branch
			// always runs and a missing type is looked up as ".".
			if (type != null) {
				if (type.contains("/path")) {
					type = type.replace("/path", "");
					if (bookPath.startsWith("http://")) {
						bookPath = bookPath.replaceFirst("http://", "book://");
					}
				}
				bookType = Book.getBookType("." + type);
				book.bookType = bookType;
			}

			book.cover = coverUrl;
			book.title = bookTitle;
			book.bookProtocol = bookPath;
			if (TextUtils.isEmpty(uniqueID)) {
				// Without a uniqueID, the ssid is a hash of the protocol, so the same url always
				// maps to the same ssid and the same cache file name.
				book.ssid = HashUtils.hash(bookPath);
			} else {
				book.ssid = uniqueID;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * @brief opens, downloads or shows the reader for the described book.
	 * 
	 * @param msg description of the book.
	 * @return whether the book was opened or downloaded
	 */
	public boolean readBook(String msg) {
		boolean isHandled = false;
		Book book = parseBook(msg);
		// Negative book types and unparseable messages fall through and return false.
		if (null != book && book.getBookType() >= 0) {
			if (book.getBookType() > 5) {
				showUnsupportedDialog();
			}
			else if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
				
				book.bookProtocol = fixCoverUrl(book.bookProtocol);
				// The returned usestyle is ignored; the call counts as handled once the request is
				// issued.
				openBook(book.bookProtocol, 0, 0);
				isHandled = true;
				
			} else if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("http://")) {
				book.bookProtocol = fixCoverUrl(book.bookProtocol);
				book.pdzUrl = book.bookProtocol;
				
				File cacheDir = activity.getExternalCacheDir();
				// The cache file name is the ssid plus the extension listed for the book type, so
				// Book.exts must have an entry for every type from 0 to 5.
				File f = new File(cacheDir, book.ssid + Book.exts[book.bookType]);
				// A file whose canonical path lies outside the cache directory, e.g. from an ssid
				// starting with "../", returns false without opening or downloading.
				if (!isInsideDir(cacheDir, f)) {
					return isHandled;
				}
				if (f.exists()) {
					Intent intent = new Intent(activity, ReaderEx4Phone.class);
	
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.fromFile(f));
					activity.startActivity(intent);
				} else {
					downloader.download(book);					
				}
				isHandled = true;
			}
		}
		return isHandled;
	}

	/**
	 * The separator is appended so that a sibling such as "/cache2/f" doesn't pass as inside
	 * "/cache"; a null directory falls back to the current directory, and an IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
