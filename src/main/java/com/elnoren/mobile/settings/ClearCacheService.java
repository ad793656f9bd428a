/*
 * Measures and clears the app's cache as a bound service, doing the file work on worker threads
 * and reporting back through a callback. A client binds, gets a CacheBinder, registers a
 * CacheCallback, then asks for a size calculation or a clear. SizeCalculator adds up three
 * directories plus the voice cache and posts the sizes. CacheCleaner posts a start message, runs
 * the clears selected in ClearCacheData, then posts a finish message, which starts a fresh size
 * calculation. CacheHandler turns every worker message into a callback call, and a clear is
 * refused while a size thread is alive.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.MediaCacheManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.ClearCacheData;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.RssSiteCleaner;
import com.elnoren.mobile.rss.database.RssCollectionDao;
import com.elnoren.mobile.rss.storage.RssPrefs;
import com.elnoren.mobile.rss.dao.RssSiteDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.reader.note.FileCopyUtils;
import com.elnoren.util.AppPaths;
import com.elnoren.util.BookCoverUtils;
import com.fanzhou.files.FileManager;
import com.fanzhou.files.FileNameUtils;
import com.fanzhou.util.LogUtils2;
import com.fanzhou.util.ToastUtils;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

import roboguice.service.RoboService;

/**
 * 清除缓存的后台服务
 */
public class ClearCacheService extends RoboService {
    private static final String TAG = ClearCacheService.class.getSimpleName();

    /**
     * Set to the service itself in onCreate; the worker threads use it for toasts, the login
     * lookup and the RssPrefs one-time flags.
     */
    private Context context;

    /** 图片缓存目录 */
    private File imagesDir;
    /** 下载目录 */
    private File downloadDir;
    /** app目录 */
    private File appDir;

    /** 语音缓存管理 */
    private MediaCacheManager voiceManager;

    /** 收藏管理 */
    public RssCollectionDao collectionDao;
    /** 当前收藏所属的子站点 */
    public RssSiteDao siteDao;
    /** 书架管理 */
    @Inject
    protected ShelfDao shelfDao;

    /**
     * At most one size thread and one cleaner thread are tracked; each field is replaced only once
     * its previous thread is no longer alive.
     */
    private SizeCalculator sizeThread;
    private CacheCleaner cleanerThread;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * service, and worker results reach the callback on that thread.
     */
    private CacheHandler handler;
    /**
     * Stays null until onCreate builds it.
     */
    private CacheBinder binder;
    /**
     * Set through CacheBinder.setCallback and may stay null, so every use below checks it first.
     */
    private CacheCallback callback;

    /**
     * The same three directories are both measured by SizeCalculator and emptied by the image
     * clear.
     */
    public ClearCacheService() {
        this.handler = new CacheHandler();
        this.imagesDir = FileManager.getInstance().getDirectory("images");
        this.downloadDir = new File(AppPaths.BASE_DIR, "download");
        this.appDir = new File(AppPaths.BASE_DIR, "com.elnoren.mobile");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The platform runs onCreate before any bind, so a built binder is returned here.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        collectionDao = RssCollectionDao.getInstance(getApplicationContext());
        binder = new CacheBinder();
        voiceManager = new MediaCacheManager(context);
    }

    /** 启动计算大小的线程 */
    private void startSizeCalculation() {
        // A second request while a calculation is running is dropped, and no extra sizes message
        // is sent.
        if (sizeThread == null || !sizeThread.isAlive()) {
            sizeThread = new SizeCalculator();
            sizeThread.start();
        }
    }

    /** 启动清除的线程 */
    private void startClear(ClearCacheData data) {
        // A running size thread blocks clearing (a toast plus onBusy); a request while a cleaner
        // is still alive is dropped without any callback.
        if (isCalculating()) {
            if (callback != null) {
                callback.onBusy();
            }
        } else if (cleanerThread == null || !cleanerThread.isAlive()) {
            cleanerThread = new CacheCleaner(handler, data);
            cleanerThread.start();
        }
    }

    /**
     * 计算大小的线程在运行时，无法执行清除操作
     */
    private boolean isCalculating() {
        // Besides answering, it shows a toast whenever it returns true.
        if (sizeThread != null && sizeThread.isAlive()) {
            ToastUtils.showText(context, R.string.message_remove_cache_not_finished);
            return true;
        }
        return false;
    }

    /**
     * 后台计算计算文件大小的线程
     */
    class SizeCalculator extends Thread {
        @Override
        public void run() {
            ClearCacheData data = new ClearCacheData();
            // Images, downloads and the app directory are reported together as the image size; the
            // voice size comes from MediaCacheManager.
            long imageSize = calculateSize(imagesDir) + calculateSize(downloadDir) + calculateSize(appDir);
            long voiceSize = voiceManager.getVoiceCacheSize();
            data.setImageSize(imageSize);
            data.setVoiceSize(voiceSize);
            data.setTotalSize(imageSize + voiceSize);
            // Posted rather than called directly, so onSizesReady runs on the handler's thread and
            // not on this worker.
            handler.obtainMessage(CacheHandler.MSG_SIZES, data).sendToTarget();
        }

        /**
         * Accepts a plain file (its length) or a directory (recursive sum); a missing or
         * unreadable directory gives null from listFiles and counts as 0.
         */
        private long calculateSize(File dir) {
            long size = 0;
            if (dir.isFile()) {
                size = dir.length();
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            size += calculateSize(files[i]);
                        } else {
                            size += files[i].length();
                        }
                    }
                }
            }
            return size;
        }
    }

    /**
     * 后台执行清除缓存文件操作的线程
     */
    private class CacheCleaner extends Thread {
        Handler handler;
        ClearCacheData data;

        public CacheCleaner(CacheHandler handler, ClearCacheData data) {
            this.handler = handler;
            this.data = data;
        }

        /**
         * MSG_FINISH makes the handler start a new size calculation, so the shown sizes refresh
         * after every clear.
         */
        @Override
        public void run() {
            // 开始
            handler.sendEmptyMessage(CacheHandler.MSG_START);
            // 清除
            runClear(data);
            // 完成后发送消息，再次计算大小
            handler.sendEmptyMessage(CacheHandler.MSG_FINISH);
        }

        /**
         * The three flags are independent and run in this fixed order; a ClearCacheData with no
         * flag set only produces the start and finish messages.
         */
        private void runClear(ClearCacheData data) {
            // 清除图片缓存
            if (data.isClearImg()) {
                clearImages();
            }
            if (data.isClearVoice()) {
                clearVoice();
            }

            if (data.isClearOldSession()) {
                clearOldSession();
            }

        }

        private void clearVoice() {
            voiceManager.clearVoiceCache();
        }

        /**
         * 清除旧的会话消息
         */
        private void clearOldSession() {
            ChatManager.deleteExpiredConversations();
        }

        private void clearRssCollections() {
            // Runs at most once: after one pass RssPrefs records the collections as cleared, and
            // later clears skip this.
            if (!RssPrefs.isCollectionsCleared(context)) {
                // 清除子站点
                for (RssCollectionsInfo collection : collectionDao.getAllCollections()) {
                    RssSiteCleaner.clearSite(collection);
                }
                RssPrefs.setCollectionsCleared(context);
            }
        }

        /**
         * 备份书架图书的封面
         */
        private void backupOpdsCovers() {
            // Also one-time: the flag is set after the loop even when covers were skipped, and
            // also when the shelf returns null, so skipped covers are not retried.
            if (!RssPrefs.isCoversBackedUp(context)) {
                LogUtils2.debug(TAG, "back up opds covers start");

                List<Book> bookList = shelfDao.getAllshelfbooks();
                if (bookList == null) {
                    LogUtils2.debug(TAG, "back up opds covers failed, no books");
                    RssPrefs.setCoversBackedUp(context);
                } else {
                    for (Book book : bookList) {
                        File coverToFile = BookCoverUtils.getCoverFile(book.ssid);
                        // An existing destination cover is never overwritten.
                        if (coverToFile.exists()) {
                            LogUtils2.debug(TAG, "back up opds cover failed, cover file to exist:" + coverToFile.getAbsolutePath());
                        } else {
                            String coverFromPath = FileNameUtils.getCoverPath(book.getSsid());
                            File coverFromFile = new File(coverFromPath);
                            if (!coverFromFile.exists()) {
                                LogUtils2.debug(TAG, "back up opds cover failed, cover file from not exist:" + coverFromPath);
                            } else {
                                // Copies into the destination's parent directory under the
                                // destination's file name.
                                FileCopyUtils.copy(coverFromFile, coverToFile.getParentFile(), coverToFile.getName());
                            }
                        }
                    }

                    RssPrefs.setCoversBackedUp(context);
                    LogUtils2.debug(TAG, "back up opds covers finish");
                }
            }
        }

        private void clearImages() {
            // If the DAO returns null, nothing is deleted at all: no site data and no cache
            // directories.
            List<RssCollectionsInfo> collections = loadCollections();
            if (collections != null) {
                File[] imagesFiles = imagesDir.listFiles();
                File[] downloadFiles = downloadDir.listFiles();
                File[] appFiles = appDir.listFiles();
                File[] cacheDirFiles = null;

                // Counts finished progress steps; each step's percent is progress * 100 /
                // totalNum.
                int progress = 0;

                // Only top-level entries are counted; each is deleted together with its contents.
                int filesNum = (imagesFiles != null ? imagesFiles.length : 0)
                        + (downloadFiles != null ? downloadFiles.length : 0)
                        + (appFiles != null ? appFiles.length : 0);

                LogUtils2.debug(TAG, "delete imagesSize :" + filesNum + ", collection size:" + collections.size());

                // One step per collection plus one per 50 top-level entries: 10 collections and
                // 230 entries give 10 + 230/50 = 14 steps, and the sites alone reach 10*100/14 =
                // 71%.
                int totalNum = collections.size() + filesNum / 50;
                progress = deleteSites(collections, totalNum, progress);
                // Sites are cleared first, then covers are backed up, then collections are
                // cleared, and the directories go last, so a cover under a deleted directory is
                // copied while it still exists.
                backupOpdsCovers();
                clearRssCollections();
                deleteFiles(imagesFiles, downloadFiles, appFiles, cacheDirFiles, totalNum, progress);
            }
        }

        private List<RssCollectionsInfo> loadCollections() {
            UserInfo userInfo = LoginManager.getInstance(context).getCurrentUser();
            // Expects a logged-in user, because the current user's unit id and id select the
            // collections.
            return collectionDao.getCollections(userInfo.getUnitId(), userInfo.getId());
        }

        private int deleteSites(List<RssCollectionsInfo> collections, int totalNum, int progress) {
            for (int i = 0; i < collections.size(); i++) {
                // The field is overwritten for each collection and ends up holding the last site's
                // DAO.
                siteDao = RssSiteDao.getInstance(getApplicationContext(), collections.get(i).getSiteId());
                siteDao.clear();

                progress += 1;
                LogUtils2.debug(TAG, "delete site dao:" + progress * 100 / totalNum + "%");
                // arg1 carries the whole percent and arg2 is 0.
                handler.obtainMessage(CacheHandler.MSG_PROGRESS, progress * 100 / totalNum, 0).sendToTarget();
            }
            return progress;
        }

        /**
         * Children are removed first because File.delete only removes an empty directory; a failed
         * delete is ignored.
         */
        private void deleteRecursively(File file) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }

        /**
         * The four arrays are walked in turn with one rule: a step before every 50th entry after
         * the first of each array, carrying on from deleteSites. With all 230 entries in
         * imagesFiles, steps fire at i = 50, 100, 150 and 200, taking progress from 10 to 14,
         * which is 100%.
         */
        private void deleteFiles(File[] imagesFiles, File[] downloadFiles, File[] appFiles, File[] cacheDirFiles, int totalNum, int progress) {
            if (imagesFiles != null) {
                for (int i = 0; i < imagesFiles.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        LogUtils2.debug(TAG, "delete image covers:" + progress * 100 / totalNum + "%");
                        progress += 1;
                        handler.obtainMessage(CacheHandler.MSG_PROGRESS, progress * 100 / totalNum, 0).sendToTarget();
                    }
                    deleteRecursively(imagesFiles[i]);
                }
            }

            if (downloadFiles != null) {
                for (int i = 0; i < downloadFiles.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        LogUtils2.debug(TAG, "delete image covers:" + progress * 100 / totalNum + "%");
                        progress += 1;
                        handler.obtainMessage(CacheHandler.MSG_PROGRESS, progress * 100 / totalNum, 0).sendToTarget();
                    }
                    deleteRecursively(downloadFiles[i]);
                }
            }

            if (appFiles != null) {
                for (int i = 0; i < appFiles.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        LogUtils2.debug(TAG, "delete image covers:" + progress * 100 / totalNum + "%");
                        progress += 1;
                        handler.obtainMessage(CacheHandler.MSG_PROGRESS, progress * 100 / totalNum, 0).sendToTarget();
                    }
                    deleteRecursively(appFiles[i]);
                }
            }
            if (cacheDirFiles != null) {
                for (int i = 0; i < cacheDirFiles.length; i++) {
                    if (i > 0 && i % 50 == 0) {
                        LogUtils2.debug(TAG, "delete image covers:" + progress * 100 / totalNum + "%");
                        progress += 1;
                        handler.obtainMessage(CacheHandler.MSG_PROGRESS, progress * 100 / totalNum, 0).sendToTarget();
                    }
                    deleteRecursively(cacheDirFiles[i]);
                }
            }
            // A final 100 is always sent, so the callback ends at full progress whatever count the
            // steps reached.
            handler.obtainMessage(CacheHandler.MSG_PROGRESS, 100, 0).sendToTarget();
        }
    }

    private class CacheHandler extends Handler {
        /**
         * The what codes shared by the worker threads and handleMessage.
         */
        private static final int MSG_START = 0;
        private static final int MSG_PROGRESS = 1;
        private static final int MSG_SIZES = 2;
        private static final int MSG_FINISH = 3;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_START:
                if (callback != null) {
                    callback.onClearStart();
                }
                break;
            case MSG_PROGRESS:
                if (callback != null) {
                    callback.onProgress(msg.arg1);
                }
                break;
            case MSG_SIZES:
                if (callback != null) {
                    callback.onSizesReady((ClearCacheData) msg.obj);
                }
                break;
            case MSG_FINISH:
                LogUtils2.debug(TAG, "DELETE_FINISHED");
                if (callback != null) {
                    callback.onClearFinish();
                }
                // 完成后，执行计算
                startSizeCalculation();
                break;
            }
        }
    }

    /**
     * The handle a bound client receives; each method forwards to the service.
     */
    public class CacheBinder extends Binder {

        /** 计算缓存大小的线程 */
        public void startCalculation() {
            startSizeCalculation();
        }

        /** 只清除图片缓存 */
        public void clearImages() {
            // A ClearCacheData with only the image flag set, so voice and old sessions are left
            // alone.
            ClearCacheData data = new ClearCacheData();
            data.setClearImg(true);
            startClear(data);
        }

        public void startClear(ClearCacheData data) {
            ClearCacheService.this.startClear(data);
        }

        /** 注册回调，以便通知状态 */
        public void setCallback(CacheCallback callback) {
            // Replaces any earlier callback, so only the last registered client is notified.
            ClearCacheService.this.callback = callback;
        }
    }

    /**
     * 检查缓存文件大小和清除缓存状态的回调
     */
    public interface CacheCallback {
        /** 计算图片缓存文件大小完成的回调 */
        void onSizesReady(ClearCacheData data);
        /**
         * Called once, before any clearing work starts.
         */
        void onClearStart();
        /**
         * Receives arg1, a whole percent that rises to the final 100.
         */
        void onProgress(int percent);
        /** 清除完成 */
        void onClearFinish();
        /** 清理缓存时，有计算大小的线程在运行 */
        void onBusy();

    }

}
