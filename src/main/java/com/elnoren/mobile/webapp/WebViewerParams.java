/*
 * Carries every setting a web viewer needs between screens as a Parcelable. It also serves as the
 * Gson target for page JSON in WebViewerParamsParser, so each field name is also a JSON key that
 * pages send. The Parcel constructor and writeToParcel must list the fields in the same order with
 * the same types, and booleans cross the parcel as ints. A fresh instance has toolbarType -1 and
 * scalability true; every other field is zero, false or null.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web viewer shows and how: the page (url, or html), its title, the toolbar mode
 * (useClientTool: 0 none, 1 client title bar, 2 title inside the page, 3 red title bar), the
 * buttons of the title bar, how a link is opened (loadType: 0 in place, 1 new viewer, 2 browser,
 * 3 background request, 4 local file) and the page's share data. Travels as the
 * "webViewerParams" extra or argument.
 */
public class WebViewerParams implements Parcelable {

    private String url;
    private String title;
    private String html;
    /**
     * Defaults to 0 (no toolbar); UrlOpener sets 2 and WebAppLauncher sets 1.
     */
    private int useClientTool;
    /** The toolbar type a page asks for; negative when it names none. */
    private int toolbarType = -1;
    /**
     * Defaults to 0, so a page that names no loadType has its links opened in place.
     */
    private int loadType;
    private String postData;
    private String action;
    private int favoritesType;
    private String homeAction;
    private String homeBroadcastAction;
    private String extras;
    /**
     * An int flag, not a boolean, so it travels with writeInt as it is.
     */
    private int isOffline;
    private String extraUrl;
    /**
     * The show… fields are int flags too, unlike canPull, scalability and canLandscape, which are
     * booleans encoded as 1 or 0.
     */
    private int showCloseBtnOnForwardPage;
    private int showBackBtnOnFrontPage;
    private int showWebHomeBtn;
    private int showWebHomeBtnOnFrontPage;
    private int fullScreenEnable;
    private boolean canPull;
    /**
     * Starts as true, so only an explicit false, or a parcel carrying 0, turns it off.
     */
    private boolean scalability = true;
    private boolean canLandscape;
    private String content;
    private String imgUrl;

    /**
     * Public and argument-free for callers such as UrlOpener and for Gson. Gson builds through
     * this constructor, so the field initializers run and keys missing from page JSON keep their
     * defaults.
     */
    public WebViewerParams() {
    }

    /**
     * Reads back what writeToParcel wrote, field by field in the same order. Adding a field to one
     * list but not the other shifts every later read; for example, a new string written after
     * title would be read back as html.
     */
    protected WebViewerParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        html = in.readString();
        useClientTool = in.readInt();
        toolbarType = in.readInt();
        loadType = in.readInt();
        postData = in.readString();
        action = in.readString();
        favoritesType = in.readInt();
        homeAction = in.readString();
        homeBroadcastAction = in.readString();
        extras = in.readString();
        isOffline = in.readInt();
        extraUrl = in.readString();
        showCloseBtnOnForwardPage = in.readInt();
        showBackBtnOnFrontPage = in.readInt();
        showWebHomeBtn = in.readInt();
        showWebHomeBtnOnFrontPage = in.readInt();
        fullScreenEnable = in.readInt();
        // Any int other than 1 reads as false; writeToParcel only ever writes 1 or 0.
        canPull = in.readInt() == 1;
        scalability = in.readInt() == 1;
        canLandscape = in.readInt() == 1;
        content = in.readString();
        imgUrl = in.readString();
    }

    /**
     * flags is unused. Null strings are written too, and readString gives them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(html);
        dest.writeInt(useClientTool);
        // toolbarType goes over as a plain int, so its -1 for "none" survives the trip.
        dest.writeInt(toolbarType);
        dest.writeInt(loadType);
        dest.writeString(postData);
        dest.writeString(action);
        dest.writeInt(favoritesType);
        dest.writeString(homeAction);
        dest.writeString(homeBroadcastAction);
        dest.writeString(extras);
        dest.writeInt(isOffline);
        dest.writeString(extraUrl);
        dest.writeInt(showCloseBtnOnForwardPage);
        dest.writeInt(showBackBtnOnFrontPage);
        dest.writeInt(showWebHomeBtn);
        dest.writeInt(showWebHomeBtnOnFrontPage);
        dest.writeInt(fullScreenEnable);
        dest.writeInt(canPull ? 1 : 0);
        dest.writeInt(scalability ? 1 : 0);
        dest.writeInt(canLandscape ? 1 : 0);
        dest.writeString(content);
        dest.writeString(imgUrl);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by reflection to rebuild the object from an Intent
     * extra or Bundle; newArray serves typed array reads.
     */
    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel source) {
            return new WebViewerParams(source);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };

    /**
     * Null when the viewer was given html instead. UrlOpener never passes an empty url, but
     * WebAppLauncher passes whatever it gets.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFavoritesType() {
        return favoritesType;
    }

    public void setFavoritesType(int favoritesType) {
        this.favoritesType = favoritesType;
    }

    public String getHomeAction() {
        return homeAction;
    }

    public void setHomeAction(String homeAction) {
        this.homeAction = homeAction;
    }

    public String getHomeBroadcastAction() {
        return homeBroadcastAction;
    }

    public void setHomeBroadcastAction(String homeBroadcastAction) {
        this.homeBroadcastAction = homeBroadcastAction;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public int getShowCloseBtnOnForwardPage() {
        return showCloseBtnOnForwardPage;
    }

    public void setShowCloseBtnOnForwardPage(int showCloseBtnOnForwardPage) {
        this.showCloseBtnOnForwardPage = showCloseBtnOnForwardPage;
    }

    public int getShowBackBtnOnFrontPage() {
        return showBackBtnOnFrontPage;
    }

    public void setShowBackBtnOnFrontPage(int showBackBtnOnFrontPage) {
        this.showBackBtnOnFrontPage = showBackBtnOnFrontPage;
    }

    public int getShowWebHomeBtn() {
        return showWebHomeBtn;
    }

    public void setShowWebHomeBtn(int showWebHomeBtn) {
        this.showWebHomeBtn = showWebHomeBtn;
    }

    public int getShowWebHomeBtnOnFrontPage() {
        return showWebHomeBtnOnFrontPage;
    }

    public void setShowWebHomeBtnOnFrontPage(int showWebHomeBtnOnFrontPage) {
        this.showWebHomeBtnOnFrontPage = showWebHomeBtnOnFrontPage;
    }

    public int getFullScreenEnable() {
        return fullScreenEnable;
    }

    public void setFullScreenEnable(int fullScreenEnable) {
        this.fullScreenEnable = fullScreenEnable;
    }

    public boolean isCanPull() {
        return canPull;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public boolean isScalability() {
        return scalability;
    }

    public void setScalability(boolean scalability) {
        this.scalability = scalability;
    }

    public boolean isCanLandscape() {
        return canLandscape;
    }

    public void setCanLandscape(boolean canLandscape) {
        this.canLandscape = canLandscape;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
