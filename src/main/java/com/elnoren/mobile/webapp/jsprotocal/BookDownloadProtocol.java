package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.fanzhou.core.R;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class BookDownloadProtocol extends AbstractBookBridge {

	public BookDownloadProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = "CLIENT_DOWNLOAD_BOOK";
	}

	@Override
	public void onJsRequest(String params) {
		try {
			if (!StringUtils.isEmpty(params)) {
				JSONObject jsonObject = new JSONObject(params);
				String dialogText = jsonObject.optString("tipMessage");
				// 添加到书架
				if (addBookToShelf(params)) {
					if (StringUtils.isEmpty(dialogText)) {
						showAddedDialog(R.string.already_add_to_bookshelf);
					} else {
						showShelfDialog(dialogText);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加图书到书架
	 */
	public boolean addBookToShelf(String params) {
		boolean addSuccess = false;
		Book book = WebViewerParamsParser.parseBook(params);
		// A null parse result or a negative book type yields false with no effect.
		if (book != null && book.getBookType() >= 0) {
			if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
				book.bookProtocol = encodeCoverUrl(book.bookProtocol);
				openBook(book.bookProtocol, 0, 0, -1);
			} else {
				book.pdzUrl = book.bookProtocol;
				if (book != null && !TextUtils.isEmpty(book.bookProtocol)) {
					ShelfBooksBridge.insertBook(book, shelfDao, null);
					ShelfBooksBridge.cacheCover(getActivity(), String.valueOf(book.ssid), book.cover,
							com.elnoren.util.BookFileUtils.getCoverFile(book).getAbsolutePath());
					addSuccess = true;
				}
			}
		}
		return addSuccess;
	}
}
