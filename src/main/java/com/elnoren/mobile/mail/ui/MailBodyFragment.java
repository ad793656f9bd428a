/*
 * Shows one stored message in a WebView by loading a bundled HTML page that pulls each field
 * through JsInterface, exposed to scripts as "java". onActivityCreated reloads the message from
 * MailMessageDao using the account, folder and id of the argument message, marks it read and loads
 * the page. HTML bodies are cleaned, and inline cid images are swapped for base64 data URIs once
 * their files exist; a missing file triggers a download. Download progress arrives over EventBus
 * between onStart and onStop and is pushed into the page with updateAttachment. The bottom buttons
 * delete the message or open CreateMailActivity with a reply built by MailManager.
 */
package com.elnoren.mobile.mail.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.db.MailMessageDao;
import com.elnoren.mobile.mail.event.AttachmentProgressEvent;
import com.elnoren.mobile.mail.popup.ReplyMenu;
import com.elnoren.mobile.mail.task.MailManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class MailBodyFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Relaxed tags plus style on every element. img src also allows cid and data, so inline images
     * survive cleaning and can then be replaced. Relative URLs are kept as written.
     */
    private static final Whitelist CONTENT_WHITELIST = Whitelist.relaxed()
            .addAttributes(":all", "style")
            .addProtocols("img", "src", "cid", "data")
            .preserveRelativeLinks(true);

    private MailManager mailManager;
    private MailMessageDao mailRepository;

    private TitleBarView titleBar;
    private WebView webView;
    /**
     * Message as passed in the arguments. It is used for the database lookup and for deleting.
     */
    private MailMessage argMessage;
    /**
     * Stored copy from the database. It is used for display, replies and attachment handling.
     */
    private MailMessage mailMessage;

    private ImageButton deleteButton;
    private ImageButton replyButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mail_body, null);
        initViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between start and stop, so progress never reaches the page
        // while the fragment is not started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mailRepository = new MailMessageDao(activity);
        mailManager = MailManager.getInstance(activity);
        argMessage = getArguments().getParcelable("mailMessage");
        // A null result closes the host activity. The return stops the rest of the setup from
        // running on a null message.
        mailMessage = mailRepository.findByFolderId(argMessage.getEmailAccount(), argMessage.getFolderName(), argMessage.getId());
        if (mailMessage == null) {
            activity.finish();
            return;
        }

        mailManager.markAsRead(mailMessage);
        // JavaScript and the "java" bridge are set before loadUrl, so the page's scripts can call
        // JsInterface as soon as it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "java");
        webView.loadUrl("file:///android_asset/mail/mail_body.html");
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.leftButton.setOnClickListener(this);
    }

    //将cid图片替换为base64数据；图片未下载时先下载并返回原始html
    private String buildContentHtml() {
        // html is taken from the cleaned document before any substitution. The early return below
        // therefore gives cleaned HTML with the cid sources unchanged.
        Document document = new Cleaner(CONTENT_WHITELIST).clean(Jsoup.parse(mailMessage.getContentHtml(), "utf-8"));
        String html = document.toString();
        Elements images = document.getElementsByTag("img");
        for (Element img : images) {
            String src = img.attr("src");
            if (!src.startsWith("cid:")) {
                continue;
            }
            for (MailAttachment attachment : mailMessage.getListAttachMent()) {
                // The full src, "cid:" prefix included, must equal the attachment's cid. Only the
                // first matching attachment is used, because of the break below.
                if (src.equals(attachment.getCid())) {
                    String filePath = attachment.getFilePath();
                    File file = new File(filePath);
                    if (file.isFile()) {
                        // The extension is the text after the last dot, so "/files/logo.png" gives
                        // "png", which maps to image/png. If encoding fails the error is logged
                        // and the image keeps its cid source.
                        String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        try {
                            String base64 = Base64Utils.encodeFile(filePath);
                            img.attr("src", "data:" + mimeType + ";base64," + base64);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // The first inline image with no file on disk starts a download and ends
                        // the pass. Images already converted in this pass are dropped with it,
                        // because the early html is returned.
                        mailManager.downloadAttachment(mailMessage, attachment);
                        return html;
                    }
                    break;
                }
            }
        }
        return document.toString();
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.leftButton) {
            activity.finish();
        } else if (view == deleteButton) {
            onDeleteClick();
        } else if (view == replyButton) {
            onReplyClick();
        }
    }

    private void initViews(View root) {
        titleBar = (TitleBarView) ViewUtils.findView(root, com.fanzhou.core.R.id.viewTitleBar);
        webView = (WebView) ViewUtils.findView(root, R.id.wvContent);
        deleteButton = (ImageButton) root.findViewById(R.id.btnDelete);
        replyButton = (ImageButton) root.findViewById(R.id.btnReply);
        deleteButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
    }

    public void onDeleteClick() {
        // A message in "Deleted Messages" is deleted with fromLocal true; a message in any other
        // folder with false. The screen closes right after the call.
        if ("Deleted Messages".equals(argMessage.getFolderName())) {
            deleteMail(true);
        } else {
            deleteMail(false);
        }
    }

    private void deleteMail(boolean fromLocal) {
        mailManager.deleteMessage(argMessage, fromLocal);
        activity.finish();
    }

    private void onReplyClick() {
        // For INBOX messages that isMessageToSelf accepts, reply goes straight to a plain reply;
        // other INBOX messages get the reply/reply-all popup. Messages in every other folder
        // always go to reply-all.
        if ("INBOX".equals(mailMessage.getFolderName())) {
            if (mailManager.isMessageToSelf(mailMessage)) {
                replyMail();
            } else {
                showReplyPopup(replyButton);
            }
        } else {
            replyAll();
        }
    }

    private void showReplyPopup(View anchor) {
        ReplyMenu replyMenu = new ReplyMenu();
        replyMenu.setOnReplyListener(new ReplyMenu.OnReplyListener() {
            @Override
            public void onReply() {
                replyMail();
            }

            @Override
            public void onReplyAll() {
                replyAll();
            }
        });
        PopupWindow popupWindow = replyMenu.createPopup(activity);
        // Shown at the bottom centre, 12dp above the edge, and registered with PopupManager.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(activity, 12.0F));
        PopupManager.getInstance().register(popupWindow);
    }

    final void replyMail() {
        // The flag picks a plain reply (false) or reply-all (true). CreateMailActivity prefills
        // to, cc and subject from the resulting message.
        MailMessage replyMessage = mailManager.createReply(mailMessage, false);
        Intent intent = new Intent(activity, CreateMailActivity.class);
        intent.putExtra("mailMessage", replyMessage);
        startActivity(intent);
    }

    final void replyAll() {
        MailMessage replyAllMessage = mailManager.createReply(mailMessage, true);
        Intent intent = new Intent(activity, CreateMailActivity.class);
        intent.putExtra("mailMessage", replyAllMessage);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it drives the WebView. Index 2, status 0, 1024 bytes and
     * length 4096 become "javascript:updateAttachment(2,0,1024,4096)". Status 1 sets isDownload,
     * so the next click opens the file instead of downloading it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAttachmentProgress(AttachmentProgressEvent progressEvent) {
        MailAttachment attachment = progressEvent.getAttachment();
        String js = String.format("javascript:updateAttachment(%d,%d,%d,%d)",
                attachment.getIndex(), progressEvent.getStatus(), progressEvent.getBytes(), attachment.getFileLength());
        webView.loadUrl(js);
        if (progressEvent.getStatus() == 1) {
            attachment.setIsDownload(true);
        }
    }

    private void openAttachment(File file) {
        //构建intent
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件后缀名
        String fileName = file.getName();
        int idx = fileName.lastIndexOf(".");
        // Requiring idx > 0 gives names with no dot, or only a leading dot, an empty extension.
        // "report.pdf" gives "pdf". An unknown extension leaves the type null.
        String ext = idx > 0 ? fileName.substring(idx + 1) : "";
        //根据文件后缀名获取文件类型
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }

    //html与java交互
    class JsInterface {
        @JavascriptInterface
        public String getFrom() {
            // Requires at least one sender address, and only the first one is shown.
            return MailMessage.getAddressName(mailMessage.getListFrom().get(0));
        }

        @JavascriptInterface
        public String getArrayTo() {
            // A null to list yields "[]", so the page always gets a JSON array. getArrayCc below
            // works the same way.
            JSONArray arrayTo = new JSONArray();
            if (mailMessage.getListTo() != null) {
                for (int i = 0; i < mailMessage.getListTo().size(); i++) {
                    arrayTo.put(MailMessage.getAddressName(mailMessage.getListTo().get(i)));
                }
                return arrayTo.toString();
            } else {
                return arrayTo.toString();
            }
        }

        @JavascriptInterface
        public String getArrayCc() {
            JSONArray arrayCc = new JSONArray();
            if (mailMessage.getListCc() != null) {
                for (int i = 0; i < mailMessage.getListCc().size(); i++) {
                    arrayCc.put(MailMessage.getAddressName(mailMessage.getListCc().get(i)));
                }
                return arrayCc.toString();
            } else {
                return arrayCc.toString();
            }
        }

        @JavascriptInterface
        public String getSubject() {
            return mailMessage.getSubject();
        }

        @JavascriptInterface
        public String getContent() {
            // A non-empty HTML body is cleaned and its inline images replaced. Otherwise the plain
            // text is returned.
            if (!TextUtils.isEmpty(mailMessage.getContentHtml())) {
                return buildContentHtml();
            }
            return mailMessage.getContentTxt();
        }

        @JavascriptInterface
        public String getTime() {
            return TimeUtils.formatTime(mailMessage.getSendTime());
        }

        @JavascriptInterface
        public String getAttachments() {
            // Lists only attachments without a cid, so inline images are left out. Each isDownload
            // flag is refreshed from whether the file exists. A message without attachments gives
            // "", while one with only inline images gives "[]".
            String info = "";
            List<MailAttachment> list = new ArrayList<>();
            if (mailMessage.getListAttachMent() != null && !mailMessage.getListAttachMent().isEmpty()) {
                for (MailAttachment att : mailMessage.getListAttachMent()) {
                    if (!TextUtils.isEmpty(att.getCid())) {
                        continue;
                    }
                    att.setIsDownload(new File(att.getFilePath()).isFile());
                    list.add(att);
                }
                info = JsonHelper.getInstance().toJson(list);
            }
            return info;
        }

        @JavascriptInterface
        public void onClickAttachment(int index) {
            // index is compared with each attachment's own getIndex, not its position in the list.
            // Negative values do nothing. A downloaded attachment whose file is gone only shows
            // the toast. An undownloaded one starts a download, and its progress reaches the page
            // through updateAttachmentProgress.
            if (index >= 0) {
                for (MailAttachment attachment : mailMessage.getListAttachMent()) {
                    if (!TextUtils.isEmpty(attachment.getCid())) {
                        continue;
                    }
                    if (index == attachment.getIndex()) {
                        if (attachment.isDownload()) {
                            ToastUtils.showText(activity, "打开文件:" + attachment.getIndex() + ";" + attachment.getFileName());
                            File file = new File(attachment.getFilePath());
                            if (file.isFile()) {
                                openAttachment(file);
                            }
                        } else {
                            // 下载邮件附件
                            ToastUtils.showText(activity, "下载文件:" + attachment.getIndex() + ";" + attachment.getFileName());
                            mailManager.downloadAttachment(mailMessage, attachment);
                        }
                    }
                }
            }
        }
    }
}
