/*
 * Catches uncaught exceptions for the whole process and writes crash and diagnostic reports to
 * dated log files. init stores a Context, remembers the previous default handler and installs the
 * singleton. uncaughtException then calls handleException, which prints the trace, writes a log
 * through writeLogFile and reports the error to MobclickAgent before the process is killed. The
 * static recordException and recordMessage build the same timestamp, version and device header for
 * non-fatal events, but write to a separate tempRecordLog directory after cleanOldLogs prunes
 * files older than twenty days.
 */
package com.elnoren.mobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.LogUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly when the class loads; with the private constructor this is the only
	 * instance, so init configures the one handler the process uses.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	/**
	 * Null until init runs; writeLogFile skips the version and device header while it is null.
	 */
	private Context context;
	/**
	 * Whatever handler was installed before init, kept so a crash can still be passed on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler must be read before this one is installed, or the reference would
		// point back at this object.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so only then is the previous
		// handler used; every real exception ends in the kill branch and the previous handler is
		// not called.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// MobclickAgent is told the process is ending before it is killed.
			MobclickAgent.onKillProcess(context);
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	public boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		ex.printStackTrace();
		writeLogFile(ex);
		String uid = UrlBuilder.currentUserId(context);
		// The user id is joined directly to the original message, with the original kept as the
		// cause; uid "42" and message "boom" give "42boom", and a null message gives "42null".
		MobclickAgent.reportError(context, new Throwable(uid + ex.getMessage(), ex));
		return true;
	}

	private void writeLogFile(Throwable ex) {
		// The file name holds only the day (pattern yyyyMMdd), so every crash on the same day
		// targets the same file, while the time of day goes into the first line of the report.
		String fileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
		String logText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		File logFile = new File(AppPaths.ROOT_PATH + File.separator + "log", fileName);

		StringWriter sw = new StringWriter();
		sw.append(logText).append('\n');

		// The header is built inside the try so that a failed package lookup or user lookup still
		// lets the stack trace be written; any header lines already appended stay in the report.
		try {
			if (context != null) {
				LoginManager loginManager = LoginManager.getInstance(context);
				UserInfo userInfo = loginManager.getUserInfo();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null) {
					// versionName "2.1" with versionCode 21 gives the line "r_vn2.1_vc21".
					sw.append("r_vn" + packageInfo.versionName + "_vc" + packageInfo.versionCode + "\n");
					sw.append(android.os.Build.BRAND + " " + android.os.Build.MODEL + " Android "
							+ android.os.Build.VERSION.RELEASE);
					if (userInfo != null) {
						// The user name goes on the same line as the device description, after "
						// _un", and only when a user is logged in.
						sw.append(" _un").append(userInfo.getName());
					}
					sw.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The trace follows the header in the same buffer, so each report is one block in the
		// file.
		ex.printStackTrace(new PrintWriter(sw));
		sw.append('\n');
		LogUtils2.writeToFile(logFile, sw.toString());
	}

	/**
	 * Same report layout as writeLogFile, but static with its own Context, and written to
	 * "record_" files in tempRecordLog, so non-fatal records never mix with crash logs.
	 */
	public static void recordException(Context context, Throwable ex) {
		String fileName = "record_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
		String logText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		File logFile = new File(AppPaths.ROOT_PATH + File.separator + "tempRecordLog", fileName);
		// Pruning runs before today's file is written, so the file about to be written is not
		// removed.
		cleanOldLogs(logFile.getParentFile());

		StringWriter sw = new StringWriter();
		sw.append(logText).append('\n');

		try {
			if (context != null) {
				LoginManager loginManager = LoginManager.getInstance(context);
				UserInfo userInfo = loginManager.getUserInfo();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null) {
					sw.append("r_vn" + packageInfo.versionName + "_vc" + packageInfo.versionCode + "\n");
					sw.append(android.os.Build.BRAND + " " + android.os.Build.MODEL + " Android "
							+ android.os.Build.VERSION.RELEASE);
					if (userInfo != null) {
						sw.append(" _un").append(userInfo.getName());
					}
					sw.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ex.printStackTrace(new PrintWriter(sw));
		sw.append('\n');
		LogUtils2.writeToFile(logFile, sw.toString());
	}

	/**
	 * Like recordException but logs a free-text message instead of a trace, and adds a network
	 * line such as "net:true_wifi:false" after the device line.
	 */
	public static void recordMessage(Context context, String message) {
		String fileName = "record_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
		String logText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		File logFile = new File(AppPaths.ROOT_PATH + File.separator + "tempRecordLog", fileName);
		cleanOldLogs(logFile.getParentFile());

		StringWriter sw = new StringWriter();
		sw.append(logText).append('\n');

		try {
			if (context != null) {
				LoginManager loginManager = LoginManager.getInstance(context);
				UserInfo userInfo = loginManager.getUserInfo();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null) {
					sw.append("r_vn" + packageInfo.versionName + "_vc" + packageInfo.versionCode + "\n");
					sw.append(android.os.Build.BRAND + " " + android.os.Build.MODEL + " Android "
							+ android.os.Build.VERSION.RELEASE);
					if (userInfo != null) {
						sw.append(" _un").append(userInfo.getName());
					}
					sw.append("\n");
					sw.append("net:" + HttpRequestUtils.isNetworkAvailable(context) + "_wifi:"
							+ HttpRequestUtils.isWifi(context) + "\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sw.append(message).append("\n");
		LogUtils2.writeToFile(logFile, sw.toString());
	}

	// 删除 20 天前的日志文件
	private static void cleanOldLogs(File dir) {
		// The cutoff is now minus twenty days; files are judged by their last-modified time, not
		// by the date in their names.
		Calendar boundDate = Calendar.getInstance();
		boundDate.add(Calendar.DAY_OF_MONTH, -20);
		// A directory that does not exist yet is left alone, so the first record simply creates
		// nothing to prune.
		if (dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				try {
					long timeStamp = file.lastModified();
					Calendar lastModified = Calendar.getInstance();
					lastModified.setTimeInMillis(timeStamp);
					if (lastModified.before(boundDate)) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
