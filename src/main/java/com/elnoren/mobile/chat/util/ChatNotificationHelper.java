/*
 * Shows a status-bar notification and plays a notification sound for incoming chat messages. Call
 * init before anything else, because it fills in the context, the system services, the template
 * language and the SDK chat options that every other method reads. Messages and lists then go
 * through the silent and disabled checks, then the count and sender bookkeeping, then
 * buildAndShowNotification, which posts under the single id NOTIFICATION_ID only while the app is
 * in the background. The running count and the set of senders accumulate until clearNotifications
 * resets them. playRingtone throttles sounds and shares its ringtone with RingtoneStopThread.
 */
package com.elnoren.mobile.chat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ChatNotificationHelper {
    private static final String LOG_TAG = "notify";

    /**
     * Index order matters. Entries 0 to 5 match the TXT, IMAGE, VOICE, LOCATION, VIDEO and FILE
     * message types, and entry 6 is the summary, where %1 is the number of senders and %2 the
     * number of messages.
     */
    protected static final String[] ENGLISH_MESSAGE_TEMPLATES = new String[] {
            "sent a message", "sent a picture", "sent a voice", "sent location message",
            "sent a video", "sent a file", "%1 contacts sent %2 messages"
    };
    protected static final String[] CHINESE_MESSAGE_TEMPLATES = new String[] {
            "发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频",
            "发来一个文件", "%1个联系人发来%2条消息"
    };
    /**
     * Every notification uses this one id, so each new one replaces the previous one instead of
     * stacking.
     */
    protected static int NOTIFICATION_ID = 341;
    protected static int REQUEST_ID = 365;

    /**
     * Created lazily by playRingtone and read by RingtoneStopThread.
     */
    Ringtone ringtone = null;
    protected Context context;
    protected NotificationManager notificationManager = null;
    /**
     * A set, so repeat messages from one sender count once toward %1.
     */
    protected HashSet<String> notifiedSenders = new HashSet<String>();
    protected int notificationCount = 0;
    protected String packageName;
    protected String[] messageTemplates;
    /**
     * Time of the last ring attempt, in epoch milliseconds, used for the 1500 ms throttle.
     */
    protected long lastRingTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    /**
     * Optional. When set, its non-null and non-zero returns override the default ticker, title,
     * content, icon and intent.
     */
    protected NotificationCustomizer customizer;

    private EMChatOptions chatOptions;

    /**
     * Returns this so calls can chain. A default locale language of "zh" selects the Chinese
     * templates, and anything else selects English.
     */
    public ChatNotificationHelper init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = this.context.getApplicationInfo().packageName;
        // currently use fixed string, you can abstract and pass it as an argument
        if (Locale.getDefault().getLanguage().equals("zh")) {
            messageTemplates = CHINESE_MESSAGE_TEMPLATES;
        } else {
            messageTemplates = ENGLISH_MESSAGE_TEMPLATES;
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        chatOptions = EMChatManager.getInstance().getChatOptions();

        return this;
    }

    /**
     * Resets the counters before removing the notification, so the next message starts again from
     * one sender and one message.
     */
    public void clearNotifications() {
        resetCounters();
        cancelNotification();
    }

    void resetCounters() {
        notificationCount = 0;
        notifiedSenders.clear();
    }

    void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * handle new message, including showing notification and play ringtone
     * 
     * @param message
     */
    public synchronized void notifyNewMessage(EMMessage message) {
        //如果是离线消息或已屏蔽通知的消息，不进行响铃和新消息提示
        if (EMChatManager.getInstance().isSlientMessage(message) || isNotificationDisabled(message))
            return;

        // 判断app是否在后台
        if (!EasyUtils.isAppRunningForeground(context)) {
            EMLog.d(LOG_TAG, "app is running in backgroud");
            // Background messages add to the counters and get posted. In the foreground the
            // notification is built but never posted.
            showNotification(message, false);
        } else {
            showNotification(message, true);
        }

        //播放提示音
        playRingtone(message);
    }

    /**
     * handle new messageList, including showing notification and play ringtone
     * 
     * @param messageList
     */
    public synchronized void notifyNewMessages(List<EMMessage> messageList) {
        //如果是离线消息或已屏蔽通知的消息，不进行响铃和新消息提示
        if (EMChatManager.getInstance().isSlientMessage(messageList.get(messageList.size()-1))|| isNotificationDisabled(messageList.get(messageList.size()-1)))
            return;

        // 判断app是否在后台
        if (!EasyUtils.isAppRunningForeground(context)) {
            // Only the last message of the list decides the silent and disabled check and the
            // ringtone, so the list must not be empty.
            EMLog.d(LOG_TAG, "app is running in backgroud");
            showNotificationForList(messageList, false);
        } else {
            showNotificationForList(messageList, true);
        }

        //播放提示音
        playRingtone(messageList.get(messageList.size() -1 ));

    }

	 /**
	  * Group messages are checked by their target, the group id, and other messages by their
	  * sender. A null list means nothing is disabled.
	  */
	 private boolean isNotificationDisabled(EMMessage message) {
		boolean isDisabled;
		
		if(message.getChatType() == EMMessage.ChatType.GroupChat) {
			List<String> list = chatOptions.getGroupsOfNotificationDisabled();
			isDisabled = list != null && list.contains(message.getTo());
		} else {
			List<String> list = chatOptions.getUsersOfNotificationDisabled();
			isDisabled = list != null && list.contains(message.getFrom());
		}
		
		return isDisabled; 
	}

    /**
     * Counts every message here in the background, then builds with increaseCount false so the
     * last message is not counted twice.
     */
    protected void showNotificationForList(List<EMMessage> messageList, boolean isForeground) {
        for (EMMessage message : messageList) {
            if (!isForeground) {
                notificationCount++;
                notifiedSenders.add(message.getFrom());
            }
        }
        buildAndShowNotification(messageList.get(messageList.size() - 1), isForeground, false);
    }

    protected void showNotification(EMMessage message, boolean isForeground) {
        buildAndShowNotification(message, isForeground, true);
    }

    /**
     * Builds the ticker, title, content, icon and tap intent. Any exception is printed and no
     * notification is shown.
     */
    protected void buildAndShowNotification(EMMessage message, boolean isForeground, boolean increaseCount) {
        // Latest message content
        String ticker = message.getFrom() + " ";
        try {
            // Other message types leave the ticker as the sender followed by a space.
            switch (message.getType()) {
            case TXT:
                ticker += messageTemplates[0];
                break;
            case IMAGE:
                ticker += messageTemplates[1];
                break;
            case VOICE:
                ticker += messageTemplates[2];
                break;
            case LOCATION:
                ticker += messageTemplates[3];
                break;
            case VIDEO:
                ticker += messageTemplates[4];
                break;
            case FILE:
                ticker += messageTemplates[5];
                break;
            default:
                break;
            }
            String title = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            if (customizer != null) {
                String tt = customizer.getCustomTicker(message);
                String ct = customizer.getCustomTitle(message);
                if (tt != null)
                    ticker = tt;
                if (ct != null)
                    title = ct;
            }

            // prepare notification
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            Intent defaultIntent = launchIntent;

            // creating pending intent object, using for passing the intent to
            // activity for going to perform in future any action
            // when notification tapped, it will take action based on the intent
            PendingIntent pendingIntent = null;
            // When a customizer is set, its returned intent replaces the app's launch intent.
            if (customizer != null)
                defaultIntent = customizer.getCustomIntent(message);
            // FLAG_UPDATE_CURRENT updates the extras of an existing pending intent with the same
            // request code, so a tap opens the newest intent.
            pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, defaultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // set latest notification info in content area
            // set number of notifications
            if (increaseCount && !isForeground) {
                // Only single-message calls in the background count here; list calls have already
                // counted.
                notificationCount++;
                notifiedSenders.add(message.getFrom());
            }

            int uniqueSenderCount = notifiedSenders.size();
            // For example, 2 distinct senders and 5 messages with the English templates give "2
            // contacts sent 5 messages".
            String content = messageTemplates[6].replaceFirst("%1", Integer.toString(uniqueSenderCount)).replaceFirst("%2",
                    Integer.toString(notificationCount));

            if (customizer != null) {
                String c = customizer.getCustomContent(message, uniqueSenderCount, notificationCount);
                if (c != null)
                    content = c;
                int icon = customizer.getCustomIcon(message);
                if (icon != 0)
                    mBuilder.setSmallIcon(icon);
            }

            // set intent
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(content);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // In the foreground no notification is posted and the counters are left unchanged.
            if (!isForeground) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放提示音
     */
    public void playRingtone(EMMessage message) {
        // 如果是离线消息，不进行响铃
        if (message != null && EMChatManager.getInstance().isSlientMessage(message))
            return;

        // Rings at most once every 1500 ms, so a burst of messages makes a single sound.
        if (System.currentTimeMillis() - lastRingTime < 1500) {
            return;
        }

        try {
            // The time is stamped before the silent-mode check, so a call skipped in silent mode
            // still starts a new 1500 ms window.
            lastRingTime = System.currentTimeMillis();
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                EMLog.e(LOG_TAG, "in slient mode now");
                return;
            }

            // Resolves the default notification sound once and reuses it; if it cannot be found,
            // this call returns with no sound.
            if (ringtone == null) {

                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, notificationUri);
                if (ringtone == null) {
                    EMLog.d(LOG_TAG, "cant find ringtone at:" + notificationUri.getPath());
                    return;
                }
            }

            // A sound that is still playing is not restarted.
            if (!ringtone.isPlaying()) {
                String vendor = Build.MANUFACTURER;

                ringtone.play();
                // 三星手机上3秒后主动停止铃声
                if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                    // On devices whose manufacturer string contains "samsung", a helper thread
                    // stops the sound after 3 seconds.
                    new RingtoneStopThread(this).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomizer(NotificationCustomizer customizer) {
        this.customizer = customizer;
    }

    /**
     * Hooks that override parts of the notification. A null return, or 0 for the icon, keeps the
     * default, while getCustomIntent's result is always used when a customizer is set.
     */
    public interface NotificationCustomizer {
        public String getCustomTicker(EMMessage message);

        public String getCustomTitle(EMMessage message);

        public int getCustomIcon(EMMessage message);

        public String getCustomContent(EMMessage message, int uniqueSenderCount, int notificationCount);

        public Intent getCustomIntent(EMMessage message);

    }
}
