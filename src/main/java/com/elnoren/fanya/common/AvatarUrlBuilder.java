/*
 * Static store for login data in the private preferences file "fanya_account". The course user and
 * the school are saved as Gson JSON, and the login account as plain text. Every read goes back to
 * the preferences, with no cache, so the latest committed save is always what is returned. The
 * other methods pass through to LoginManager for the app user's uid, tid, puid and token, reading
 * them anew on each call.
 */
package com.elnoren.fanya.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;

/**
 * The signed-in course user and school, kept in the course preferences, and the ids of the app's
 * signed-in user (uid, puid, token) that the course screens send along.
 */
public class AvatarUrlBuilder {

	private static final String PREFS = "fanya_account";
	private static final String KEY_USER = "user";
	private static final String KEY_SITE = "site";
	private static final String KEY_ACCOUNT = "account";

	/**
	 * Every read and write goes through this one private file, opened again on each call.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The course user saved at login, or null when nobody is signed in to a school. */
	public static User getUser(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		// A missing or empty value means nobody is signed in, so the method returns null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// JSON that cannot be parsed also counts as signed out, giving null rather than an
		// exception.
		try {
			return JsonHelper.getGson().fromJson(json, User.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns exactly what getUser returns; the only difference is the name.
	 */
	public static User getCurrentUser(Context context) {
		return getUser(context);
	}

	public static User getCurrentUserInfo(Context context) {
		return getUser(context);
	}

	/** Saves the course user; null signs the user out. */
	public static void saveUser(Context context, User user) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null user removes the key, so later getUser calls return null and isLoggedIn returns
		// false.
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, JsonHelper.getGson().toJson(user));
		}
		// commit writes to disk before returning, so a read that follows sees the new value.
		editor.commit();
	}

	/** Keeps the account and password the user signed in with (a null password forgets it). */
	public static void saveAccount(Context context, String account, String password) {
		// The account is stored even when no user is saved. The email and password are added only
		// to a user that already exists.
		prefs(context).edit().putString(KEY_ACCOUNT, account).commit();
		User user = getUser(context);
		if (user != null) {
			user.email = account;
			user.password = password;
			// The whole user is read, changed and written back as JSON, so the other fields the
			// user carries are kept.
			saveUser(context, user);
		}
	}

	public static boolean isLoggedIn(Context context) {
		User user = getUser(context);
		// A saved user whose userid is null or empty still counts as signed out.
		return user != null && !TextUtils.isEmpty(user.userid);
	}

	/**
	 * The course user's uid; without a school login the app's signed-in user's (one account on
	 * both), which the course calls carry; "" when nobody is signed in.
	 */
	public static String getUserId(Context context) {
		User user = getUser(context);
		// Example: a saved user with a null userid falls back to LoginManager's id. If that is
		// null too, the result is "".
		String uid = user == null || user.userid == null ? getUid(context) : user.userid;
		return uid == null ? "" : uid;
	}

	/** The course user's cxid, or "". */
	public static String getCxid(Context context) {
		User user = getUser(context);
		// The cxid is read from User.id, not from userid.
		return user == null || user.id == null ? "" : user.id;
	}

	/** The school picked at login; an empty Site when none was picked. */
	public static Site getSite(Context context) {
		String json = prefs(context).getString(KEY_SITE, null);
		if (!TextUtils.isEmpty(json)) {
			try {
				// Gson gives null for the JSON text "null". That case, and any parse error, falls
				// through to a new empty Site, so this method never returns null.
				Site site = JsonHelper.getGson().fromJson(json, Site.class);
				if (site != null) {
					return site;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new Site();
	}

	public static Site getSavedSite(Context context) {
		return getSite(context);
	}

	public static void saveSite(Context context, Site site) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null site removes the key, so getSite returns an empty Site afterwards.
		if (site == null) {
			editor.remove(KEY_SITE);
		} else {
			editor.putString(KEY_SITE, JsonHelper.getGson().toJson(site));
		}
		editor.commit();
	}

	/** Whether the course host has given this process a cookie (a signed-in session). */
	public static boolean hasCookie(Context context) {
		// Only a java.net.CookieManager installed as the default handler can be read. Any other
		// handler, or none at all, gives false.
		CookieHandler handler = CookieHandler.getDefault();
		if (!(handler instanceof CookieManager)) {
			return false;
		}
		// The host is chosen the same way as in ApiUrls.getBaseUrl, so the cookie that is checked
		// belongs to the host that requests go to.
		String base = AppConfig.useSecondDomain ? FanyaConfig.domainBaseUrl : FanyaConfig.baseUrl;
		try {
			// A base URL that is not a valid URI throws and is reported as false, just as an empty
			// cookie list is.
			return !((CookieManager) handler).getCookieStore().get(new URI(base)).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** The app user's id. */
	public static String getUid(Context context) {
		// Read from LoginManager on every call; this class keeps no copy.
		return LoginManager.getInstance(context).getUserId();
	}

	/** The app user's id, as the resource and group screens compare creators with: {@link #getUid}. */
	public static String currentUserId(Context context) {
		return getUid(context);
	}

	/** The app user's id: {@link #getUid}. */
	public static String currentUid(Context context) {
		return getUid(context);
	}

	/** The app user's id, which the resource picker compares creators with: {@link #getUid}. */
	public static String currentAvatarUrl(Context context) {
		return getUid(context);
	}

	/** The app user's tid. */
	public static String getTid(Context context) {
		return LoginManager.getInstance(context).getTid();
	}

	/** The app user's puid. */
	public static String getPuid(Context context) {
		return LoginManager.getInstance(context).getPuid();
	}

	public static String getCurrentPuid(Context context) {
		return getPuid(context);
	}

	/** The key the flower statistics and resource owners use for the app user: the puid. */
	public static String build(Context context) {
		return getPuid(context);
	}

	/** The app user's token, which course work pages take; "" when there is none. */
	public static String getToken(Context context) {
		// A null token becomes "", so putting it into a URL never writes the text "null".
		String token = LoginManager.getInstance(context).getToken();
		return token == null ? "" : token;
	}
}
