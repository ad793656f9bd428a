package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's API URLs: http://{@link UrlConstants#API_HOST}/apis/MODULE/ACTION.jspx with the
 * arguments as query parameters (values URL-encoded, in the order given). A Context argument stands
 * for the signed-in user, sent as "uid" (as "myUid" when another argument is the uid). Pair lists
 * are appended to the query. Also gives the signed-in user's id.
 */
public class UrlBuilder {

    private static Context appContext;

    /** Keeps the application context for the builders that take no Context. */
    public static void prepare(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String currentUserId(Context context) {
        Context c = context != null ? context : appContext;
        if (c == null) {
            return "";
        }
        String uid = LoginManager.getInstance(c).getUserId();
        return uid == null ? "" : uid;
    }

    public static String currentUid(Context context) {
        return currentUserId(context);
    }

    public static String getUid(Context context) {
        return currentUserId(context);
    }

    public static String getUserId(Context context) {
        return currentUserId(context);
    }

    public static String getCurrentUid(Context context) {
        return currentUserId(context);
    }

    /** Pairs of the keys with the values' text; a null value is sent as "". */
    public static ArrayList<NameValuePair> toNameValuePairs(String[] keys, Object[] values) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < keys.length; i++) {
            Object v = values != null && i < values.length ? values[i] : null;
            pairs.add(new BasicNameValuePair(keys[i], v == null ? "" : v.toString()));
        }
        return pairs;
    }

    public static ArrayList<NameValuePair> buildNameValuePairs(String[] keys, Object[] values) {
        return toNameValuePairs(keys, values);
    }

    public static String url(String module, String action, Object... keyValues) {
        StringBuilder sb = new StringBuilder("http://").append(UrlConstants.API_HOST)
                .append("/apis/").append(module).append('/').append(action).append(".jspx");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
        }
        return sb.toString();
    }

    static String withPairs(String url, List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder(url);
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(pair.getName()).append('=').append(encode(pair.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(Object value) {
        if (value instanceof Iterable) {
            StringBuilder joined = new StringBuilder();
            for (Object item : (Iterable<?>) value) {
                joined.append(joined.length() == 0 ? "" : ",").append(item);
            }
            value = joined;
        }
        try {
            return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The resources of a group's folder. */
    public static String groupFolderResourcesUrl(int type, String groupId, long cfid) {
        return url("resource", "groupFolderResources", "type", type, "groupId", groupId, "cfid", cfid);
    }

    /** Removes a resource from a group. */
    public static String deleteGroupResourceUrl(int type, String groupId, String resId, int isFolder) {
        return url("resource", "deleteGroupResource", "type", type, "groupId", groupId, "resId", resId, "isFolder", isFolder);
    }

    /** Removes a folder from a group. */
    public static String deleteGroupResourceFolderUrl(int type, String groupId, String resId, int isFolder) {
        return url("resource", "deleteGroupResource", "type", type, "groupId", groupId, "resId", resId, "isFolder", isFolder);
    }

    /** Adds resources (posted as "data") to a group. */
    public static String addGroupResourcesUrl() {
        return url("resource", "addGroupResources");
    }

    public static String acEventUrl(int type, String userId, String urlEncry, String time, String md5) {
        return url("common", "acEvent", "type", type, "userId", userId, "urlEncry", urlEncry, "time", time, "md5", md5);
    }

    public static String addCircleToFolderWithIdUrl(String currentUid, String groupId, long folderId) {
        return url("group", "addCircleToFolderWithId", "currentUid", currentUid, "groupId", groupId, "folderId", folderId);
    }

    public static String addOrCancelPraiseUrl(Context activity, int targetType, String targetId, int praiseValue) {
        return url("praise", "addOrCancelPraise", "uid", currentUserId(activity), "targetType", targetType, "targetId", targetId, "praiseValue", praiseValue);
    }

    public static String addPersonGroupUrl(Context context, String groupName) {
        return url("contacts", "addPersonGroup", "uid", currentUserId(context), "groupName", groupName);
    }

    public static String addPraiseUrl(int topicId, String userInfoId) {
        return url("praise", "addPraise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String addReportUrl(String uid, String type, String sourceIdStr, int reportType, int sourceId) {
        return url("common", "addReport", "uid", uid, "type", type, "sourceIdStr", sourceIdStr, "reportType", reportType, "sourceId", sourceId);
    }

    public static String addScoreUrl() {
        return url("flower", "addScore");
    }

    public static String addShareUrl(String userId, int p1) {
        return url("common", "addShare", "userId", userId, "p1", p1);
    }

    public static String addSubscribeBatchUrl() {
        return url("resource", "addSubscribeBatch");
    }

    public static String addToFolderUrl(Context context, String toFolderId, String convId, int convType) {
        return url("resource", "addToFolder", "uid", currentUserId(context), "toFolderId", toFolderId, "convId", convId, "convType", convType);
    }

    public static String addUserFollowUrl(Context context, String uid, String puid, String gids) {
        return url("contacts", "addUserFollow", "myUid", currentUserId(context), "uid", uid, "puid", puid, "gids", gids);
    }

    public static String addUserPraiseUrl(String puid, int createType) {
        return url("praise", "addUserPraise", "puid", puid, "createType", createType);
    }

    public static String addUserToPersonGroupUrl() {
        return url("contacts", "addUserToPersonGroup");
    }

    public static String addUsersToGroupBatchUrl(String groupId) {
        return url("group", "addUsersToGroupBatch", "groupId", groupId);
    }

    public static String addcgUrl(String groupId, String groupName, String listPic) {
        return url("common", "addcg", "groupId", groupId, "groupName", groupName, "listPic", listPic);
    }

    public static String alipayNotifyUrl() {
        return url("pay", "alipayNotify");
    }

    /** The version service's answer for the app of that id (UrlConstants.APK_INFO_URL). */
    public static String apkInfosUrl(String apkId) {
        return String.format(UrlConstants.APK_INFO_URL, encode(apkId));
    }

    /** The start-screen advertisements not yet expired (the launcher caches them). */
    public static String splashAdsUrl() {
        return url("other", "splashAds");
    }

    public static String batchDeleteUrl() {
        return url("common", "batchDelete");
    }

    public static String batchMoveUrl() {
        return url("common", "batchMove");
    }

    public static String batchReOrderUrl() {
        return url("common", "batchReOrder");
    }

    public static String buildAddReplyUrl(String groupId, String type, String cid, String replyToId, String replyFlag) {
        return url("group", "buildAddReply", "groupId", groupId, "type", type, "cid", cid, "replyToId", replyToId, "replyFlag", replyFlag);
    }

    public static String buildEditReplyUrl(String groupId, String topicId, String replyToId, String replyFlag) {
        return url("group", "buildEditReply", "groupId", groupId, "topicId", topicId, "replyToId", replyToId, "replyFlag", replyFlag);
    }

    /** The login API of UrlConstants for that account and password, in any unit; p2 is not sent. */
    public static String buildLoginUrl(String userName, String password, int p2) {
        return UrlConstants.buildLoginUrl(0, 0, encode(userName), encode(password));
    }

    /** The move of one shelf item into folder cfid: the same request as moveFolderUserSubsUrl. */
    public static String buildResourceUrl(Context activity, long cfid, String selectedResourceKey, String cataid) {
        return moveFolderUserSubsUrl(activity, cfid, selectedResourceKey, cataid);
    }

    public static String buildWebAppUrl(Context activity, int p1) {
        return url("common", "buildWebApp", "uid", currentUserId(activity), "p1", p1);
    }

    public static String addCommonPraiseUrl(Context context, String cid) {
        return url("praise", "addCommonPraise", "uid", currentUserId(context), "cid", cid);
    }

    public static String cancelCommonPraiseUrl(Context context, String cid) {
        return url("praise", "cancelCommonPraise", "uid", currentUserId(context), "cid", cid);
    }

    public static String cancelPraiseUrl(int topicId, String userInfoId) {
        return url("praise", "cancelPraise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String cancelStickSubscribeUrl(String userId, String resourceKey, String cataid, long cfid) {
        return url("resource", "cancelStickSubscribe", "userId", userId, "resourceKey", resourceKey, "cataid", cataid, "cfid", cfid);
    }

    public static String cancelSubscribeByUidUrl(String uid) {
        return url("resource", "cancelSubscribeByUid", "uid", uid);
    }

    public static String cancelSubscribeUrl(String userId, String resourceKey, String cataid) {
        return url("resource", "cancelSubscribe", "userId", userId, "resourceKey", resourceKey, "cataid", cataid);
    }

    public static String cancelUserPraiseUrl(String puid, int createType) {
        return url("praise", "cancelUserPraise", "puid", puid, "createType", createType);
    }

    public static String cataListUrl() {
        return url("common", "cataList");
    }

    /** The lives going on in a group chat. */
    public static String chatLiveListUrl(String groupId) {
        return url("im", "chatLiveList", "groupId", groupId);
    }

    public static String chatroomUrl(String streamName, String puid, String vdoid) {
        return url("im", "chatroom", "streamName", streamName, "puid", puid, "vdoid", vdoid);
    }

    public static String checkResdataRightsUrl(String rKey, String cataid) {
        return url("resource", "checkResdataRights", "rKey", rKey, "cataid", cataid);
    }

    public static String choiceCancelUrl(int topicId, String userInfoId) {
        return url("common", "choiceCancel", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String choiceSetUrl(int topicId, String userInfoId) {
        return url("common", "choiceSet", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String circleAttentionUrl(String circleId, String userInfoId, int isAttention) {
        return url("group", "circleAttention", "circleId", circleId, "userInfoId", userInfoId, "isAttention", isAttention);
    }

    public static String circleGroupChatUrl(String uid, String circleId, String groupId, String s4) {
        return url("group", "circleGroupChat", "uid", uid, "circleId", circleId, "groupId", groupId, "s4", s4);
    }

    public static String circleListUrl(Context context) {
        return url("group", "circleList", "uid", currentUserId(context));
    }

    public static String circlesByGroupChatUrl(Context context, String groupChatIds) {
        return url("group", "circlesByGroupChat", "uid", currentUserId(context), "groupChatIds", groupChatIds);
    }

    public static String circlesGroupChatUrl(Context context) {
        return url("group", "circlesGroupChat", "uid", currentUserId(context));
    }

    public static String circlesUrl(String userId) {
        return url("group", "circles", "userId", userId);
    }

    /** The slides the teacher of a class shows now, if any. */
    public static String openClassUrl(String classid) {
        return url("im", "openClass", "classid", classid);
    }

    /** The activities of a course chat that the user has not viewed. */
    public static String noFinishActiveUrl(String chatId) {
        return url("im", "noFinishActive", "chatId", chatId);
    }

    public static String classThemeInfoUrl(String groupId) {
        return url("course", "classThemeInfo", "groupId", groupId);
    }

    public static String classThemeUpdateUrl(Context context, String groupId, int param, String classid) {
        return url("course", "classThemeUpdate", "uid", currentUserId(context), "groupId", groupId, "param", param, "classid", classid);
    }

    public static String closeCircleDynamicUrl(int circleId, String uid, int show) {
        return url("group", "closeCircleDynamic", "circleId", circleId, "uid", uid, "show", show);
    }

    public static String cloudDelFileUrl(String userToken, String path) {
        return url("cloud", "cloudDelFile", "userToken", userToken, "path", path);
    }

    /** The files and folders of one folder (path, "" the root) of the user's cloud disk. */
    public static String cloudFileListUrl(String userToken, String path) {
        return url("cloud", "cloudFileList", "userToken", userToken, "path", path);
    }

    public static String cloudDiskWebUrl() {
        return url("cloud", "cloudDiskWeb");
    }

    public static String cloudForwardUrl() {
        return url("cloud", "cloudForward");
    }

    public static String cloudStatusUrl(String userToken2, String path) {
        return url("cloud", "cloudStatus", "userToken2", userToken2, "path", path);
    }

    public static String commonPraisesUrl(String noteId, int totalPages, int PAGE_SIZE) {
        return url("praise", "commonPraises", "noteId", noteId, "totalPages", totalPages, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String contactPageUrl(int p0, int p1, int page, int PAGE_SIZE) {
        return url("contacts", "contactPage", "p0", p0, "p1", p1, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String contactTopUrl(String loginDaoPuid, String loginDaoUid, String p2, String uid, int isTop) {
        return url("contacts", "contactTop", "loginDaoPuid", loginDaoPuid, "loginDaoUid", loginDaoUid, "p2", p2, "uid", uid, "isTop", isTop);
    }

    public static String coursesUrl() {
        return url("course", "courses");
    }

    public static String creatChatGroupsUrl(String uid, String p1) {
        return url("group", "creatChatGroups", "uid", uid, "p1", p1);
    }

    public static String createChatGroupIncodeUrl(String groupId, String groupTitle, List<String> avatars, int p3) {
        return url("group", "createChatGroupIncode", "groupId", groupId, "groupTitle", groupTitle, "avatars", avatars, "p3", p3);
    }

    public static String createDeptChatGroupUrl(String uid, String deptId, String s2, String s3, String s4) {
        return url("group", "createDeptChatGroup", "uid", uid, "deptId", deptId, "s2", s2, "s3", s3, "s4", s4);
    }

    public static String createFolderUrl() {
        return url("resource", "createFolder");
    }

    public static String createFolderUrl(String parentId, String name, int shareType, Context context) {
        return url("resource", "createFolder", "parentId", parentId, "name", name, "shareType", shareType, "uid", currentUserId(context));
    }

    public static String createGroupFolderUrl(String uid, String name) {
        return url("group", "createGroupFolder", "uid", uid, "name", name);
    }

    /** Creates a group folder inside the folder parentId ("0" the top level). */
    public static String createGroupFolderUrl(String uid, String name, String parentId) {
        return url("group", "createGroupFolder", "uid", uid, "name", name, "parentId", parentId);
    }

    public static String createSubFolderUrl(String cfid, String name, Context context) {
        return url("resource", "createSubFolder", "cfid", cfid, "name", name, "uid", currentUserId(context));
    }

    public static String customRosterUrl(Context context) {
        return url("contacts", "customRoster", "uid", currentUserId(context));
    }

    public static String defaultNotebooksUrl(Context context) {
        return url("note", "defaultNotebooks", "uid", currentUserId(context));
    }

    /** Creates a chat folder of the user under the parent folder (none for the top). */
    public static String createConversationFolderUrl(Context context, String name, String pid) {
        return url("resource", "createConvFolder", "uid", currentUserId(context), "name", name, "pid", pid);
    }

    public static String renameConversationFolderUrl(Context context, String folderId, String name) {
        return url("resource", "renameConvFolder", "uid", currentUserId(context), "folderId", folderId, "name", name);
    }

    public static String delFolderUrl(Context context, String deleteFolderId) {
        return url("resource", "delFolder", "uid", currentUserId(context), "deleteFolderId", deleteFolderId);
    }

    public static String delFromFolderUrl(String folderId, String convId, int convType) {
        return url("resource", "delFromFolder", "folderId", folderId, "convId", convId, "convType", convType);
    }

    public static String delUserFollowUrl(Context context, String accountName, String deletePuid) {
        return url("contacts", "delUserFollow", "uid", currentUserId(context), "accountName", accountName, "deletePuid", deletePuid);
    }

    public static String delUserValidateMsgOpUrl(Context activity) {
        return url("contacts", "delUserValidateMsgOp", "uid", currentUserId(activity));
    }

    public static String delUserValidateMsgUrl(Context activity, String beanId) {
        return url("contacts", "delUserValidateMsg", "uid", currentUserId(activity), "beanId", beanId);
    }

    public static String deleteFolderCheckUrl(int folderId, Context activity) {
        return url("resource", "deleteFolderCheck", "folderId", folderId, "uid", currentUserId(activity));
    }

    public static String deletePersonGroupUrl(Context context, String accountName, String gids) {
        return url("contacts", "deletePersonGroup", "uid", currentUserId(context), "accountName", accountName, "gids", gids);
    }

    public static String deleteResourceUrl(int uid, Context activity) {
        return url("resource", "deleteResource", "uid", uid, "myUid", currentUserId(activity));
    }

    public static String deleteResourcesUrl(String resourceKey, String cataid) {
        return url("resource", "deleteResources", "resourceKey", resourceKey, "cataid", cataid);
    }

    public static String deleteTopicFolderUrl(Context context, String puid, String folderId) {
        return url("group", "deleteTopicFolder", "uid", currentUserId(context), "puid", puid, "folderId", folderId);
    }

    public static String deleteTopicUrl(String userInfoId, int circleId, int topicId) {
        return url("group", "deleteTopic", "userInfoId", userInfoId, "circleId", circleId, "topicId", topicId);
    }

    public static String deleteUserFromPersonGroupUrl() {
        return url("contacts", "deleteUserFromPersonGroup");
    }

    public static String disCircleRequestUrl(String userId, String groupId) {
        return url("group", "disCircleRequest", "userId", userId, "groupId", groupId);
    }

    public static String dynamicListUrl(Context hostActivity, int shareType, String friendUid, String puid, int order, int pageNo, int PAGE_SIZE, String keyword, String groupId, String p9, int loadMore) {
        return url("common", "dynamicList", "uid", currentUserId(hostActivity), "shareType", shareType, "friendUid", friendUid, "puid", puid, "order", order, "pageNo", pageNo, "PAGE_SIZE", PAGE_SIZE, "keyword", keyword, "groupId", groupId, "p9", p9, "loadMore", loadMore);
    }

    public static String editFolderUrl() {
        return url("resource", "editFolder");
    }

    public static String editFolderUrl(long cfid, String name, int shareType, Context context) {
        return editFolderUrl(String.valueOf(cfid), name, String.valueOf(shareType), context);
    }

    public static String editFolderUrl(String cfid, String name, String shareType, Context context) {
        return url("resource", "editFolder", "cfid", cfid, "name", name, "shareType", shareType, "uid", currentUserId(context));
    }

    public static String editSaveBaseUrl() {
        return url("common", "editSaveBase");
    }

    public static String fetchClsDetailUrl(String classid, String courseid) {
        return url("course", "fetchClsDetail", "classid", classid, "courseid", courseid);
    }

    public static String flowerScoreStatusUrl(int versionOnly) {
        return url("resource", "flowerScoreStatus", "versionOnly", versionOnly);
    }

    public static String foldersUrl(Context context) {
        return url("resource", "folders", "uid", currentUserId(context));
    }

    public static String followStatesUrl(String ids, String userInfoId) {
        return url("contacts", "followStates", "ids", ids, "userInfoId", userInfoId);
    }

    public static String followersUrl(int p0, int p1) {
        return url("contacts", "followers", "p0", p0, "p1", p1);
    }

    public static String gasClazzUrl(String id, int offset, int PAGE_SIZE) {
        return url("course", "gasClazz", "id", id, "offset", offset, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getAddContactPersonsUrl(String parentId) {
        return url("contacts", "addContactPersons", "parentId", parentId);
    }

    public static String getAppMarketUrl(Context activity, long cataid) {
        return url("resource", "appMarket", "uid", currentUserId(activity), "cataid", cataid);
    }

    public static String getAttentionUrl(String p0, String userId, int isAttention) {
        return url("common", "attention", "p0", p0, "userId", userId, "isAttention", isAttention);
    }

    public static String getBanUrl(String userProfileUid, String state) {
        return url("common", "ban", "userProfileUid", userProfileUid, "state", state);
    }

    public static String getCancelPraiseNoteUrl(Context activity, String cid) {
        return url("note", "cancelPraiseNote", "uid", currentUserId(activity), "cid", cid);
    }

    public static String getCancelPraiseReplyUrl(Context activity, String replyId) {
        return url("group", "cancelPraiseReply", "uid", currentUserId(activity), "replyId", replyId);
    }

    /** Posts a new topic (multipart: the topic's fields and its image files). */
    public static String getAddTopicUrl() {
        return url("group", "addTopic");
    }

    /** Posts the edit of a topic (multipart, as getAddTopicUrl). */
    public static String getEditTopicUrl() {
        return url("group", "editTopic");
    }

    public static String getCancelPraiseTopicUrl(int topicId, String userInfoId) {
        return url("group", "cancelPraiseTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getCancelPraiseUrl(int topicId, String userInfoId) {
        return url("praise", "cancelPraise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getCancelTopGroupUrl(String userInfoId, String groupId) {
        return url("group", "cancelTopGroup", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getCancelTopTopicUrl(int topicId, String userInfoId) {
        return url("group", "cancelTopTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getCancelTopUrl(String userInfoId, String groupId) {
        return url("common", "cancelTop", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getCancelTopUrl(String userId, String resItemKey, String cataid, long cfid) {
        return url("common", "cancelTop", "userId", userId, "resItemKey", resItemKey, "cataid", cataid, "cfid", cfid);
    }

    public static String getCheckMessageUrl(String userInfoId, int messageId, int action) {
        return url("im", "checkMessage", "userInfoId", userInfoId, "messageId", messageId, "action", action);
    }

    public static String getCircleUrl(String groupId, String bbsid, String userInfoId, int p3) {
        return url("group", "circle", "groupId", groupId, "bbsid", bbsid, "userInfoId", userInfoId, "p3", p3);
    }

    public static String getCreateFolderUrl(String parentId, String folderName, int shareType, Context context) {
        return url("resource", "createFolder", "parentId", parentId, "folderName", folderName, "shareType", shareType, "uid", currentUserId(context));
    }

    public static String getCreateGroupChatUrl(String uid, String groupId) {
        return url("group", "createGroupChat", "uid", uid, "groupId", groupId);
    }

    public static String getDeleteFolderUrl(Context context, String groupId, String folderId) {
        return url("resource", "deleteFolder", "uid", currentUserId(context), "groupId", groupId, "folderId", folderId);
    }

    public static String getDeleteFolderUrl(String uid, long folderId) {
        return url("resource", "deleteFolder", "uid", uid, "folderId", folderId);
    }

    public static String getDeleteFolderUrl(String userInfoId, String groupId) {
        return url("resource", "deleteFolder", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getDeleteFolderUrl(int folderId, Context context) {
        return url("resource", "deleteFolder", "uid", currentUserId(context), "folderId", folderId);
    }

    public static String getDeleteGroupUrl(String userInfoId, String groupId) {
        return url("group", "deleteGroup", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getDeleteInviteCodeUrl(String dwcode) {
        return url("common", "deleteInviteCode", "dwcode", dwcode);
    }

    public static String getDeleteReplyUrl(Context activity, int replyId) {
        return url("group", "deleteReply", "uid", currentUserId(activity), "replyId", replyId);
    }

    public static String getDeleteResourceFolderUrl(int p0, String groupId, String cfid, int p3) {
        return url("resource", "deleteResourceFolder", "p0", p0, "groupId", groupId, "cfid", cfid, "p3", p3);
    }

    public static String getDeleteResourceUrl(int folderId, Context activity) {
        return url("resource", "deleteResource", "folderId", folderId, "uid", currentUserId(activity));
    }

    public static String getDeleteTopicUrl(String userInfoId, int circleId, int topicId) {
        return url("group", "deleteTopic", "userInfoId", userInfoId, "circleId", circleId, "topicId", topicId);
    }

    public static String getDimTopicUrl(int topicId, String userInfoId) {
        return url("group", "dimTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getDismissGroupUrl(String userInfoId, String groupId) {
        return url("group", "dismissGroup", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getFocusUrl(String loginUserId, String userProfileUid, int p2) {
        return url("common", "focus", "loginUserId", loginUserId, "userProfileUid", userProfileUid, "p2", p2);
    }

    public static String getFolderListUrl(String userInfoId, int page, int pageSize) {
        return url("resource", "folderList", "userInfoId", userInfoId, "page", page, "pageSize", pageSize);
    }

    public static String getFollowListUrl(int followFlag, int p1, String userPuid, int page, int PAGE_SIZE) {
        return url("contacts", "followList", "followFlag", followFlag, "p1", p1, "userPuid", userPuid, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getFollowStatusUrl(String userProfileUid, String userProfilePuid) {
        return url("contacts", "followStatus", "userProfileUid", userProfileUid, "userProfilePuid", userProfilePuid);
    }

    public static String getGroupActivityHistoryUrl(String groupId, int p1) {
        return url("group", "groupActivityHistory", "groupId", groupId, "p1", p1);
    }

    public static String getGroupAdminListUrl(String groupId, String userInfoId, int page, int pageSize) {
        return url("group", "groupAdminList", "groupId", groupId, "userInfoId", userInfoId, "page", page, "pageSize", pageSize);
    }

    public static String getGroupAnnouncementUrl(String uid, String groupId) {
        return url("group", "groupAnnouncement", "uid", uid, "groupId", groupId);
    }

    public static String getGroupByResourceUrl(String groupId, String userInfoId, int p2, int stype, String sinfo) {
        return url("group", "groupByResource", "groupId", groupId, "userInfoId", userInfoId, "p2", p2, "stype", stype, "sinfo", sinfo);
    }

    public static String getGroupFolderUrl(Context context) {
        return url("group", "groupFolder", "uid", currentUserId(context));
    }

    public static String getGroupFoldersUrl(Context context) {
        return url("group", "groupFolders", "uid", currentUserId(context));
    }

    public static String getGroupInfoUrl(String groupId, String bbsid, String userInfoId, int p3) {
        return url("group", "groupInfo", "groupId", groupId, "bbsid", bbsid, "userInfoId", userInfoId, "p3", p3);
    }

    public static String getGroupInviteCodeUrl(String groupId, String groupName, List<String> urls, int action) {
        return url("group", "groupInviteCode", "groupId", groupId, "groupName", groupName, "urls", urls, "action", action);
    }

    public static String getGroupListUrl(String userInfoId, int p1, int page, int pageSize) {
        return url("group", "groupList", "userInfoId", userInfoId, "p1", p1, "page", page, "pageSize", pageSize);
    }

    public static String getGroupMemberListUrl(String groupId, String bbsid, String uid, int sortOrder, int pageNum, int PAGE_SIZE) {
        return url("group", "groupMemberList", "groupId", groupId, "bbsid", bbsid, "uid", uid, "sortOrder", sortOrder, "pageNum", pageNum, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getGroupMessagesUrl(String userInfoId, int page, int PAGE_SIZE) {
        return url("group", "groupMessages", "userInfoId", userInfoId, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getHighlightTopicUrl(int topicId, String userInfoId) {
        return url("group", "highlightTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getHomeworkListUrl(String courseId) {
        return url("notice", "homeworkList", "courseId", courseId);
    }

    public static String getInviteUnitListUrl(String userId) {
        return url("common", "inviteUnitList", "userId", userId);
    }

    public static String getJoinGroupByMessageUrl(Context context, String messageId, String status) {
        return url("group", "joinGroupByMessage", "uid", currentUserId(context), "messageId", messageId, "status", status);
    }

    public static String getJoinGroupUrl(String uid, String groupId) {
        return url("group", "joinGroup", "uid", uid, "groupId", groupId);
    }

    public static String getLiveUrl() {
        return url("live", "live");
    }

    public static String getLiveUrl(Context activity, int p1) {
        return url("live", "live", "uid", currentUserId(activity), "p1", p1);
    }

    public static String getLoginUrl(String userName, String password, int p2) {
        return buildLoginUrl(userName, password, p2);
    }

    public static String getMediaUrl(String crc) {
        return url("common", "media", "crc", crc);
    }

    /** The kinds of system messages of the user, with their counts. */
    public static String messageSpeciesUrl(Context context) {
        return url("im", "messageSpecies", "uid", currentUserId(context));
    }

    public static String getMessageListUrl(Context activity, int speciesId, String extend_param, String keyword, int pageIndex, int PAGE_SIZE) {
        return url("im", "messageList", "uid", currentUserId(activity), "speciesId", speciesId, "extend_param", extend_param, "keyword", keyword, "pageIndex", pageIndex, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getMobileLibraryUrl(String dxfid) {
        return url("common", "mobileLibrary", "dxfid", dxfid);
    }

    public static String getMoveToFolderUrl() {
        return url("resource", "moveToFolder");
    }

    public static String getMoveToFolderUrl(Context activity, long folderId, String selectedResourceKey, String cataid) {
        return url("resource", "moveToFolder", "uid", currentUserId(activity), "folderId", folderId, "selectedResourceKey", selectedResourceKey, "cataid", cataid);
    }

    /** Moves a topic of a group into a topic folder, folder 0 being the group's top level. */
    public static String getMoveTopicToFolderUrl(String uid, String groupId, int topicId, int folderId) {
        return url("group", "moveTopicToFolder", "uid", uid, "groupId", groupId, "topicId", topicId, "folderId", folderId);
    }

    public static String getMoveUrl(Context activity, long cfid, String selectedResourceKey, String cataid) {
        return url("common", "move", "uid", currentUserId(activity), "cfid", cfid, "selectedResourceKey", selectedResourceKey, "cataid", cataid);
    }

    public static String getMyGroupListUrl(String userInfoId, int p1, int page, int pageSize) {
        return url("group", "myGroupList", "userInfoId", userInfoId, "p1", p1, "page", page, "pageSize", pageSize);
    }

    public static String getNoteUrl(Context context, String noteId, int contentWidth) {
        return url("note", "note", "uid", currentUserId(context), "noteId", noteId, "contentWidth", contentWidth);
    }

    /** A page of the user's notices: those matching kw, with the given tag (all when empty). */
    public static String getNoticeListUrl(Context activity, String kw, int pageSize, String lastValue, String tag, int logoSize, int page, int maxW) {
        return url("notice", "noticeList", "uid", currentUserId(activity), "kw", kw, "pageSize", pageSize, "lastValue", lastValue, "tag", tag, "logoSize", logoSize, "page", page, "maxW", maxW);
    }

    /** Removes a notice from the user's notice list. */
    public static String deleteNoticeUrl(Context context, int noticeId) {
        return url("notice", "deleteNotice", "uid", currentUserId(context), "noticeId", noticeId);
    }

    public static String getNoticeUrl(Context activity, int noticeId, int noticeWidth) {
        return url("notice", "notice", "uid", currentUserId(activity), "noticeId", noticeId, "noticeWidth", noticeWidth);
    }

    public static String getOfficeUrl() {
        return url("common", "office");
    }

    public static String getPhoneMatchUrl(int p0) {
        return url("common", "phoneMatch", "p0", p0);
    }

    public static String getPraiseGroupUrl(String groupId, String userInfoId, int praiseValue, int p3) {
        return url("group", "praiseGroup", "groupId", groupId, "userInfoId", userInfoId, "praiseValue", praiseValue, "p3", p3);
    }

    public static String getPraiseNoteUrl(Context activity, String cid) {
        return url("note", "praiseNote", "uid", currentUserId(activity), "cid", cid);
    }

    public static String getPraiseReplyUrl(Context activity, String replyId) {
        return url("group", "praiseReply", "uid", currentUserId(activity), "replyId", replyId);
    }

    public static String getPraiseTopicUrl(int topicId, String userInfoId) {
        return url("group", "praiseTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getPraiseUrl(int topicId, String userInfoId) {
        return url("praise", "praise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getPraisesUrl(int topicId, int pageIndex, int PAGE_SIZE, int filter) {
        return url("praise", "praises", "topicId", topicId, "pageIndex", pageIndex, "PAGE_SIZE", PAGE_SIZE, "filter", filter);
    }

    public static String getPrivacyUrl(String userId, String userPuid, String code) {
        return url("common", "privacy", "userId", userId, "userPuid", userPuid, "code", code);
    }

    /** Opens (status 1) or closes (0) the user's privacy item of that code. */
    public static String setPrivacyUrl(String userId, int code, int status) {
        return url("common", "setPrivacy", "userId", userId, "code", code, "status", status);
    }

    public static String getQaUrl(Context activity, int p1) {
        return url("common", "qa", "uid", currentUserId(activity), "p1", p1);
    }

    public static String getQuitGroupUrl(String userInfoId, String groupId) {
        return url("group", "quitGroup", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getRecsWithTypeUrl(int p0, String groupId, long p2, int p3) {
        return url("common", "recsWithType", "p0", p0, "groupId", groupId, "p2", p2, "p3", p3);
    }

    public static String getRedPacketAttachUrl() {
        return url("pay", "redPacketAttach");
    }

    public static String getRenameGroupUrl(List<NameValuePair> list) {
        return withPairs(url("group", "renameGroup"), list);
    }

    public static String getReplyListUrl(Context activity, String noteId, int page, int PAGE_SIZE, int orders, int resultImageWidth) {
        return url("group", "replyList", "uid", currentUserId(activity), "noteId", noteId, "page", page, "PAGE_SIZE", PAGE_SIZE, "orders", orders, "resultImageWidth", resultImageWidth);
    }

    public static String getReplyPositionUrl(String currentUserId, int targetReplyId, String noteId, String cid) {
        return url("group", "replyPosition", "currentUserId", currentUserId, "targetReplyId", targetReplyId, "noteId", noteId, "cid", cid);
    }

    public static String getResourceCenterUrl() {
        return url("resource", "resourceCenter");
    }

    public static String getResourceFolderListUrl(int p0, String groupId, long p2) {
        return url("resource", "resourceFolderList", "p0", p0, "groupId", groupId, "p2", p2);
    }

    public static String getResourceUploadUrl(String userId, Long cfid, int p2) {
        return url("resource", "resourceUpload", "userId", userId, "cfid", cfid, "p2", p2);
    }

    public static String getResourceUrl(String resourceKey, String cataid) {
        return url("resource", "resource", "resourceKey", resourceKey, "cataid", cataid);
    }

    public static String getRewardListUrl(String currentUserId, String category, String noteId, int p3, int p4) {
        return url("pay", "rewardList", "currentUserId", currentUserId, "category", category, "noteId", noteId, "p3", p3, "p4", p4);
    }

    public static String getRewardUrl() {
        return url("pay", "reward");
    }

    public static String getSearchGroupUrl(String userInfoId, String unitId, String keyword, int DEFAULT_MODE, int page, int PAGE_SIZE) {
        return url("group", "searchGroup", "userInfoId", userInfoId, "unitId", unitId, "keyword", keyword, "DEFAULT_MODE", DEFAULT_MODE, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getSetGroupAdminUrl(String groupId, String userInfoId, String uid, int isAdmin) {
        return url("group", "setGroupAdmin", "groupId", groupId, "userInfoId", userInfoId, "uid", uid, "isAdmin", isAdmin);
    }

    public static String getSetTopUrl(String userInfoId, String groupId) {
        return url("common", "setTop", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getSetTopUrl(String userId, String resItemKey, String cataid, long cfid) {
        return url("common", "setTop", "userId", userId, "resItemKey", resItemKey, "cataid", cataid, "cfid", cfid);
    }

    public static String getShareCheckUrl(String uid, String puid) {
        return url("common", "shareCheck", "uid", uid, "puid", puid);
    }

    public static String getSharedDataUrl(String userId, int page, int PAGE_SIZE) {
        return url("common", "sharedData", "userId", userId, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String getShieldUrl(int circleId, String uid, int p2) {
        return url("common", "shield", "circleId", circleId, "uid", uid, "p2", p2);
    }

    public static String getShieldUrl(String userId, String shieldedUid, String userProfilePuid, int state) {
        return url("common", "shield", "userId", userId, "shieldedUid", shieldedUid, "userProfilePuid", userProfilePuid, "state", state);
    }

    public static String getSignInUrl(Context activity, int p1) {
        return url("common", "signIn", "uid", currentUserId(activity), "p1", p1);
    }

    public static String getSortUrl(String uid) {
        return url("common", "sort", "uid", uid);
    }

    public static String getSubscribeCountUrl(String puids) {
        return url("resource", "subscribeCount", "puids", puids);
    }

    public static String getTalentListUrl(int page, int PAGE_SIZE, int p2) {
        return url("common", "talentList", "page", page, "PAGE_SIZE", PAGE_SIZE, "p2", p2);
    }

    public static String getTalentSubCountUrl(String puids) {
        return url("common", "talentSubCount", "puids", puids);
    }

    public static String getTeacherStatusUrl(Context activity, String classid) {
        return url("common", "teacherStatus", "uid", currentUserId(activity), "classid", classid);
    }

    public static String getToggleTopUrl(String userInfoId, String groupId, int top) {
        return url("common", "toggleTop", "userInfoId", userInfoId, "groupId", groupId, "top", top);
    }

    public static String getTopGroupUrl(String userInfoId, String groupId) {
        return url("group", "topGroup", "userInfoId", userInfoId, "groupId", groupId);
    }

    public static String getTopTopicListUrl(String groupId, String userInfoId, String p2, int imageWidth, int p4, int folderId) {
        return url("group", "topTopicList", "groupId", groupId, "userInfoId", userInfoId, "p2", p2, "imageWidth", imageWidth, "p4", p4, "folderId", folderId);
    }

    public static String getTopTopicUrl(int topicId, String userInfoId) {
        return url("group", "topTopic", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String getTopicListPageUrl(int circleId, String userInfoId, String p2, int columnWidth, int p4, int page, int PAGE_SIZE, String p7) {
        return url("group", "topicListPage", "circleId", circleId, "userInfoId", userInfoId, "p2", p2, "columnWidth", columnWidth, "p4", p4, "page", page, "PAGE_SIZE", PAGE_SIZE, "p7", p7);
    }

    public static String getTopicListUrl(int circleId, String userInfoId, String searchContent, int imageWidth, int p4, int pageIndex, int p6, String folderId) {
        return url("group", "topicList", "circleId", circleId, "userInfoId", userInfoId, "searchContent", searchContent, "imageWidth", imageWidth, "p4", p4, "pageIndex", pageIndex, "p6", p6, "folderId", folderId);
    }

    public static String getTopicListUrl(String groupId, String userInfoId, String searchContent, int columnWidth, int p4, int p5) {
        return url("group", "topicList", "groupId", groupId, "userInfoId", userInfoId, "searchContent", searchContent, "columnWidth", columnWidth, "p4", p4, "p5", p5);
    }

    public static String getTopicListUrl(Context hostActivity, int p1, String p2, String p3, int p4, int pageIndex, int PAGE_SIZE, String p7, String p8, String wantedGroupId, int p10) {
        return url("group", "topicList", "uid", currentUserId(hostActivity), "p1", p1, "p2", p2, "p3", p3, "p4", p4, "pageIndex", pageIndex, "PAGE_SIZE", PAGE_SIZE, "p7", p7, "p8", p8, "wantedGroupId", wantedGroupId, "p10", p10);
    }

    public static String getUnsubscribeUrl(String userId, String resourceKey, String cataid, long cfid) {
        return url("resource", "unsubscribe", "userId", userId, "resourceKey", resourceKey, "cataid", cataid, "cfid", cfid);
    }

    public static String getUpdateInviteCodeUrl(String groupId, String code, String validTime) {
        return url("common", "updateInviteCode", "groupId", groupId, "code", code, "validTime", validTime);
    }

    public static String getUpdateInviteCodeUrl(String groupId, String inviteCode, long p2) {
        return url("common", "updateInviteCode", "groupId", groupId, "inviteCode", inviteCode, "p2", p2);
    }

    public static String getUser4CByEmailOrPhoneUrl() {
        return url("user", "user4CByEmailOrPhone");
    }

    public static String getUser4CUrl() {
        return url("user", "user4C");
    }

    public static String getUserProfileUrl(String userProfileUid, String loginUserId, String userProfilePuid) {
        return url("user", "userProfile", "userProfileUid", userProfileUid, "loginUserId", loginUserId, "userProfilePuid", userProfilePuid);
    }

    public static String getUserVersionUrl(String userInfoId, String userInfoId2) {
        return url("user", "userVersion", "userInfoId", userInfoId, "userInfoId2", userInfoId2);
    }

    public static String getValidateCommentUrl(Context activity, String beanId, String type) {
        return url("contacts", "validateComment", "uid", currentUserId(activity), "beanId", beanId, "type", type);
    }

    public static String getVoteUrl(Context activity, int p1) {
        return url("notice", "vote", "uid", currentUserId(activity), "p1", p1);
    }

    public static String gonewliveUrl(String id, String classId, String userInfoPuid, int p3) {
        return url("live", "gonewlive", "id", id, "classId", classId, "userInfoPuid", userInfoPuid, "p3", p3);
    }

    public static String guestSubscribeListUrl() {
        return url("resource", "guestSubscribeList");
    }

    public static String haveElectiveCourseUrl() {
        return url("course", "haveElectiveCourse");
    }

    public static String hisSpecialListUrl(String puid, String userPuid, String hisUid, int page, int PAGE_SIZE) {
        return url("common", "hisSpecialList", "puid", puid, "userPuid", userPuid, "hisUid", hisUid, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String hisSpecialListWithKwUrl(String puid, String userPuid, String hisUid, int page, int PAGE_SIZE, String searchKeyword) {
        return url("common", "hisSpecialListWithKw", "puid", puid, "userPuid", userPuid, "hisUid", hisUid, "page", page, "PAGE_SIZE", PAGE_SIZE, "searchKeyword", searchKeyword);
    }

    public static String isFriend2CUrl(String friendUid, String friendPuid) {
        return url("contacts", "isFriend2C", "friendUid", friendUid, "friendPuid", friendPuid);
    }

    public static String joinCircleTypeUrl(String uid, String groupId) {
        return url("group", "joinCircleType", "uid", uid, "groupId", groupId);
    }

    public static String joinCircleTypeWithCodeUrl(String uid, String groupId, int p2) {
        return url("group", "joinCircleTypeWithCode", "uid", uid, "groupId", groupId, "p2", p2);
    }

    public static String knowledgeUrl(String knowledgeId, String courseId) {
        return url("common", "knowledge", "knowledgeId", knowledgeId, "courseId", courseId);
    }

    public static String leftSlipUrl(String courseId, String classId, long cfid, int type) {
        return url("common", "leftSlip", "courseId", courseId, "classId", classId, "cfid", cfid, "type", type);
    }

    public static String liveReviewUrl(String streamName) {
        return url("live", "liveReview", "streamName", streamName);
    }

    public static String liveStatusListUrl() {
        return url("live", "liveStatusList");
    }

    public static String liveStatusUrl(String streamName, String vdoId) {
        return url("live", "liveStatus", "streamName", streamName, "vdoId", vdoId);
    }

    public static String liveTelecastUrl() {
        return url("live", "liveTelecast");
    }

    public static String moneyBalanceUrl() {
        return url("pay", "moneyBalance");
    }

    public static String moocGasPersonUrl(Context activity) {
        return url("contacts", "moocGasPerson", "uid", currentUserId(activity));
    }

    public static String moveFolderUserSubsUrl(Context activity, long folderId, String selectedResourceKey, String cataid) {
        return url("resource", "moveFolderUserSubs", "uid", currentUserId(activity), "folderId", folderId, "selectedResourceKey", selectedResourceKey, "cataid", cataid);
    }

    public static String moveFolderUserSubsVersionUrl() {
        return url("resource", "moveFolderUserSubsVersion");
    }

    public static String moveSubscribeOrderUrl() {
        return url("resource", "moveSubscribeOrder");
    }

    public static String moveToFolderUrl(Context activity, long fid, String selectedResourceKey, String cataid) {
        return url("resource", "moveToFolder", "uid", currentUserId(activity), "fid", fid, "selectedResourceKey", selectedResourceKey, "cataid", cataid);
    }

    public static String msgListUrl(String url, int type) {
        return url("im", "msgList", "url", url, "type", type);
    }

    public static String myCourseRssUrl(String mcode) {
        return url("resource", "myCourseRss", "mcode", mcode);
    }

    public static String myJoinCirclesUrl(Context activity, int p1, String p2, int p3, int p4) {
        return url("group", "myJoinCircles", "uid", currentUserId(activity), "p1", p1, "p2", p2, "p3", p3, "p4", p4);
    }

    /** A page of the user's notices with a tag (a course's: "courseId" and its id): the notice list's. */
    public static String myNoticesPagedUrl(Context activity, String p1, int pageSize, String lastValue, String id, int page, int maxW) {
        return getNoticeListUrl(activity, "", pageSize, lastValue, id, 30, page, maxW);
    }

    public static String myPurseUrl() {
        return url("pay", "myPurse");
    }

    public static String needValidateByPuidUrl(String userId, String friendUid, String friendPuid) {
        return url("contacts", "needValidateByPuid", "userId", userId, "friendUid", friendUid, "friendPuid", friendPuid);
    }

    public static String newestNoteUrl(Context activity, int p1, String fuid, String puid, int order, int pageIndex, int PAGE_SIZE, String keyword, String p8, String p9, int p10) {
        return url("note", "newestNote", "uid", currentUserId(activity), "p1", p1, "fuid", fuid, "puid", puid, "order", order, "pageIndex", pageIndex, "PAGE_SIZE", PAGE_SIZE, "keyword", keyword, "p8", p8, "p9", p9, "p10", p10);
    }

    public static String noteActivityUrl(Context activity, String fuid, String noteBookCid, String p3, String keyword, int p5, int itemWidth, int page, int size) {
        return url("note", "noteActivity", "uid", currentUserId(activity), "fuid", fuid, "noteBookCid", noteBookCid, "p3", p3, "keyword", keyword, "p5", p5, "itemWidth", itemWidth, "page", page, "size", size);
    }

    public static String noteDetailUrl(Context hostActivity, String cid, int p2, int p3) {
        return url("note", "noteDetail", "uid", currentUserId(hostActivity), "cid", cid, "p2", p2, "p3", p3);
    }

    public static String noteLiveUrl(Context activity, int p1) {
        return url("note", "noteLive", "uid", currentUserId(activity), "p1", p1);
    }

    public static String notePraiseUrl(Context hostActivity, String cid) {
        return url("note", "notePraise", "uid", currentUserId(hostActivity), "cid", cid);
    }

    public static String noteReadPersonsUrl(Context context, String noteId, int page, int pageSize) {
        return url("note", "noteReadPersons", "uid", currentUserId(context), "noteId", noteId, "page", page, "pageSize", pageSize);
    }

    public static String noteUnpraiseUrl(Context hostActivity, String cid) {
        return url("note", "noteUnpraise", "uid", currentUserId(hostActivity), "cid", cid);
    }

    public static String noteUrl(Context context, String remoteId) {
        return url("note", "note", "uid", currentUserId(context), "remoteId", remoteId);
    }

    public static String notebookListUrl(Context context) {
        return url("note", "notebookList", "uid", currentUserId(context));
    }

    public static String notesVersionUrl(Context context) {
        return url("note", "notesVersion", "uid", currentUserId(context));
    }

    public static String noticeCurDataRecordUrl(String noticeId, int targetReplyId) {
        return url("notice", "noticeCurDataRecord", "noticeId", noticeId, "targetReplyId", targetReplyId);
    }

    public static String noticePraisesUrl(Context activity, String noticeId, int pageCount, int PAGE_SIZE, int startPage) {
        return url("notice", "noticePraises", "uid", currentUserId(activity), "noticeId", noticeId, "pageCount", pageCount, "PAGE_SIZE", PAGE_SIZE, "startPage", startPage);
    }

    public static String noticeReadersUrl(Context activity, int noticeId, boolean isRead, String keyword, int page, int PAGE_SIZE) {
        return url("notice", "noticeReaders", "uid", currentUserId(activity), "noticeId", noticeId, "isRead", isRead, "keyword", keyword, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String noticeRepliesUrl(int noticeId, String currentUserId, int page, int PAGE_SIZE, int orders, int imageMaxWidth) {
        return url("notice", "noticeReplies", "noticeId", noticeId, "currentUserId", currentUserId, "page", page, "PAGE_SIZE", PAGE_SIZE, "orders", orders, "imageMaxWidth", imageMaxWidth);
    }

    public static String noticeReplyCancelTopUrl(String uid, int replyId) {
        return url("notice", "noticeReplyCancelTop", "uid", uid, "replyId", replyId);
    }

    public static String noticeReplySetTopUrl(String uid, int replyId) {
        return url("notice", "noticeReplySetTop", "uid", uid, "replyId", replyId);
    }

    public static String packetSendUrl() {
        return url("pay", "packetSend");
    }

    public static String packetStatusUrl(String packetId) {
        return url("pay", "packetStatus", "packetId", packetId);
    }

    public static String panUserValidUrl(String cloudFilePuid) {
        return url("cloud", "panUserValid", "cloudFilePuid", cloudFilePuid);
    }

    public static String personGroupUrl(Context context, String page, String pageSize) {
        return url("contacts", "personGroup", "uid", currentUserId(context), "page", page, "pageSize", pageSize);
    }

    public static String personUserGroupUrl(Context context, String page, String pageSize) {
        return url("group", "personUserGroup", "uid", currentUserId(context), "page", page, "pageSize", pageSize);
    }

    public static String phoneTimeListByChatUrl(String conversationId, int p1) {
        return url("im", "phoneTimeListByChat", "conversationId", conversationId, "p1", p1);
    }

    public static String phoneTimeListUrl(String courseid, String classid, int p2) {
        return url("common", "phoneTimeList", "courseid", courseid, "classid", classid, "p2", p2);
    }

    public static String preAddQuestionUrl(Context activity, int p1) {
        return url("common", "preAddQuestion", "uid", currentUserId(activity), "p1", p1);
    }

    public static String preAddVoteUrl(Context activity, int p1) {
        return url("notice", "preAddVote", "uid", currentUserId(activity), "p1", p1);
    }

    public static String produceSignViewUrl(Context activity, int p1) {
        return url("common", "produceSignView", "uid", currentUserId(activity), "p1", p1);
    }

    public static String produceSignViewWithIdUrl(Context activity, int p1, String bbsid) {
        return url("common", "produceSignViewWithId", "uid", currentUserId(activity), "p1", p1, "bbsid", bbsid);
    }

    public static String produceViewUrl(Context activity, int p1) {
        return url("common", "produceView", "uid", currentUserId(activity), "p1", p1);
    }

    public static String productAnswerViewUrl(Context activity, int p1) {
        return url("common", "productAnswerView", "uid", currentUserId(activity), "p1", p1);
    }

    public static String publishActiveNoticeUrl() {
        return url("notice", "publishActiveNotice");
    }

    public static String publishWorkUrl() {
        return url("common", "publishWork");
    }

    public static String purseUrl(Context activity) {
        return url("pay", "purse", "uid", currentUserId(activity));
    }

    /** The user leaves the class of a course. */
    public static String quitCourseUrl(Context context, String courseId, String classId) {
        return url("course", "quitCourse", "uid", currentUserId(context), "courseid", courseId, "classid", classId);
    }

    /** The teacher dissolves a class (and its chat). */
    public static String disbandClassUrl(Context context, String classId) {
        return url("course", "disbandClass", "uid", currentUserId(context), "classid", classId);
    }

    public static String quitCircleRequestUrl(String userId, String groupId) {
        return url("group", "quitCircleRequest", "userId", userId, "groupId", groupId);
    }

    public static String rankListUrl() {
        return url("common", "rankList");
    }

    public static String readNoticeUrl(Context activity, int noticeId) {
        return url("notice", "readNotice", "uid", currentUserId(activity), "noticeId", noticeId);
    }

    public static String recDatasCntsUrl(String bookShelfId) {
        return url("common", "recDatasCnts", "bookShelfId", bookShelfId);
    }

    public static String recMarketsUrl(Context activity, long p1) {
        return url("resource", "recMarkets", "uid", currentUserId(activity), "p1", p1);
    }

    public static String recallNoticeUrl(Context activity, int noticeId) {
        return url("notice", "recallNotice", "uid", currentUserId(activity), "noticeId", noticeId);
    }

    public static String recomCircleListUrl(String userInfoId, int p1, int p2, int p3) {
        return url("group", "recomCircleList", "userInfoId", userInfoId, "p1", p1, "p2", p2, "p3", p3);
    }

    public static String recommendResByPidUrl(long pid, long lastRequestTime, int currentPage, int p3) {
        return url("resource", "recommendResByPid", "pid", pid, "lastRequestTime", lastRequestTime, "currentPage", currentPage, "p3", p3);
    }

    public static String recommendResUrl(int pageIndex, int pageSize, int loadPlan, int recommendType, long syncTime) {
        return url("resource", "recommendRes", "pageIndex", pageIndex, "pageSize", pageSize, "loadPlan", loadPlan, "recommendType", recommendType, "syncTime", syncTime);
    }

    public static String redPacketBlessUrl(Context activity) {
        return url("pay", "redPacketBless", "uid", currentUserId(activity));
    }

    public static String redpacketSplitUrl(String packetId, int isOpenPacket) {
        return url("pay", "redpacketSplit", "packetId", packetId, "isOpenPacket", isOpenPacket);
    }

    public static String renameGroupFolderUrl(String uid, long groupFolderId, String name) {
        return url("group", "renameGroupFolder", "uid", uid, "groupFolderId", groupFolderId, "name", name);
    }

    /** The password change; SetPwdLoader POSTs its query as a form, keeping the passwords out of the address. */
    public static String renewPwdUrl(String userInfoName, String newPwd, String oldPwd, int modifyType) {
        return url("user", "renewPwd", "userInfoName", userInfoName, "newPwd", newPwd, "oldPwd", oldPwd, "modifyType", modifyType);
    }

    public static String replyAddUrl(List<NameValuePair> params) {
        return withPairs(url("group", "replyAdd"), params);
    }

    public static String replyDeleteUrl(int noticeId, int replyId) {
        return url("group", "replyDelete", "noticeId", noticeId, "replyId", replyId);
    }

    public static String replyMeUrl(String uid, String keyword, int page, int PAGE_SIZE) {
        return url("group", "replyMe", "uid", uid, "keyword", keyword, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String replyUpdateUrl(List<NameValuePair> params) {
        return withPairs(url("group", "replyUpdate"), params);
    }

    public static String schoolCircleUrl(Context context) {
        return url("group", "schoolCircle", "uid", currentUserId(context));
    }

    public static String scoreListUrl() {
        return url("flower", "scoreList");
    }

    public static String searchContactsUrl(String name, int p1, int MAX_RESULT_COUNT) {
        return url("contacts", "searchContacts", "name", name, "p1", p1, "MAX_RESULT_COUNT", MAX_RESULT_COUNT);
    }

    public static String searchGroupMemberListUrl(String groupId, String bbsid, String uid, String keyword, int sortOrder, int pageNum, int PAGE_SIZE) {
        return url("group", "searchGroupMemberList", "groupId", groupId, "bbsid", bbsid, "uid", uid, "keyword", keyword, "sortOrder", sortOrder, "pageNum", pageNum, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String searchUserWithCntUrl(String searchKeyword, int page, int PAGE_SIZE) {
        return url("user", "searchUserWithCnt", "searchKeyword", searchKeyword, "page", page, "PAGE_SIZE", PAGE_SIZE);
    }

    public static String sendInviteMsgUrl(String friendUid, String phone, String email) {
        return url("im", "sendInviteMsg", "friendUid", friendUid, "phone", phone, "email", email);
    }

    public static String sendNoticePageUrl() {
        return url("notice", "sendNoticePage");
    }

    public static String sendNoticeUrl() {
        return url("notice", "sendNotice");
    }

    public static String sendRandomPwd4UpdateUrl(String account, int editType) {
        return url("user", "sendRandomPwd4Update", "account", account, "editType", editType);
    }

    public static String sendValidateUrl(String userId, String friendUid, String friendPuid, String msg) {
        return url("contacts", "sendValidate", "userId", userId, "friendUid", friendUid, "friendPuid", friendPuid, "msg", msg);
    }

    public static String sharePeopleUrl(Context context, String uid) {
        return url("common", "sharePeople", "myUid", currentUserId(context), "uid", uid);
    }

    public static String shieldCreatorUrl(String userId, String createrId, String p2, int shieldSign) {
        return url("common", "shieldCreator", "userId", userId, "createrId", createrId, "p2", p2, "shieldSign", shieldSign);
    }

    public static String showCircleActivityByIdUrl(int circleId, String uid, int p2) {
        return url("group", "showCircleActivityById", "circleId", circleId, "uid", uid, "p2", p2);
    }

    public static String signatureUrl() {
        return url("common", "signature");
    }

    public static String sourcesByUidUrl(String cfid) {
        return url("common", "sourcesByUid", "cfid", cfid);
    }

    public static String specialRewardUserListUrl(String userId, String category, String contentId, int pageNum, int pageSize) {
        return url("pay", "specialRewardUserList", "userId", userId, "category", category, "contentId", contentId, "pageNum", pageNum, "pageSize", pageSize);
    }

    public static String stickSubscribeUrl(String userId, String resourceKey, String cataid, long cfid) {
        return url("resource", "stickSubscribe", "userId", userId, "resourceKey", resourceKey, "cataid", cataid, "cfid", cfid);
    }

    public static String subscribeByUidUrl(String topSign, String sign) {
        return url("resource", "subscribeByUid", "topSign", topSign, "sign", sign);
    }

    public static String subscribeUrl(String p0) {
        return url("resource", "subscribe", "p0", p0);
    }

    /** The chapters (knowledge points) of a subject, each with its offline package address. */
    public static String specialChaptersUrl(String specialId) {
        return url("resource", "specialChapters", "specialId", specialId);
    }

    /** The offline package (a zip) of a subject or chapter. */
    public static String subscriptPackageUrl(String id) {
        return url("resource", "subscriptPackage", "id", id);
    }

    /** The flowers of the users uids (or puids), comma separated, as the user uid sees them. */
    public static String userFlowersUrl(String uid, String uids, String puids) {
        return url("flower", "userFlowers", "uid", uid, "uids", uids, "puids", puids);
    }

    public static String superFlowerConfigsUrl(int p0, int versionOnly, int dataVersion) {
        return url("flower", "superFlowerConfigs", "p0", p0, "versionOnly", versionOnly, "dataVersion", dataVersion);
    }

    public static String syncSubscribeOrderUrl() {
        return url("resource", "syncSubscribeOrder");
    }

    public static String topicPraiseUrl(int topicId, String userInfoId) {
        return url("group", "topicPraise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String topicReadPersonUrl(Context context, String topicId, int page, int pagesize) {
        return url("group", "topicReadPerson", "uid", currentUserId(context), "topicId", topicId, "page", page, "pagesize", pagesize);
    }

    public static String topicTopCancelUrl(int topicId, String userInfoId) {
        return url("group", "topicTopCancel", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String topicTopSetUrl(int topicId, String userInfoId) {
        return url("group", "topicTopSet", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String topicUnpraiseUrl(int topicId, String userInfoId) {
        return url("group", "topicUnpraise", "topicId", topicId, "userInfoId", userInfoId);
    }

    public static String topicUrl(int topicId, String currentUserId, int w) {
        return url("group", "topic", "topicId", topicId, "currentUserId", currentUserId, "w", w);
    }

    public static String unitRosterUrl(Context context) {
        return url("contacts", "unitRoster", "uid", currentUserId(context));
    }

    public static String updateAttachsUrl() {
        return url("common", "updateAttachs");
    }

    public static String updateAuthUserExpireUrl(String userInfoId, long newTime) {
        return url("user", "updateAuthUserExpire", "userInfoId", userInfoId, "newTime", newTime);
    }

    public static String updateAuthUserShowQrcodeUrl(String userInfoId, int showQrcode) {
        return url("user", "updateAuthUserShowQrcode", "userInfoId", userInfoId, "showQrcode", showQrcode);
    }

    public static String updateChatGroupsInfoUrl(String groupId, String newName, String description, String maxUsers) {
        return url("group", "updateChatGroupsInfo", "groupId", groupId, "newName", newName, "description", description, "maxUsers", maxUsers);
    }

    public static String updateChatGroupsInfoUrl(String groupId, String newName, String description, int maxUsers) {
        return url("group", "updateChatGroupsInfo", "groupId", groupId, "newName", newName, "description", description, "maxUsers", maxUsers);
    }

    public static String updateImPassUrl(Context context) {
        return url("common", "updateImPass", "uid", currentUserId(context));
    }

    public static String updateLiveStatusUrl(String streamName, String vdoId, int status, int type) {
        return url("live", "updateLiveStatus", "streamName", streamName, "vdoId", vdoId, "status", status, "type", type);
    }

    public static String updateNoteUrl(Context activity, String cid, int p2, int p3) {
        return url("note", "updateNote", "uid", currentUserId(activity), "cid", cid, "p2", p2, "p3", p3);
    }

    public static String updateNoticeUrl(Context appContext) {
        return url("notice", "updateNotice", "uid", currentUserId(appContext));
    }

    public static String updateOnlineCountUrl() {
        return url("common", "updateOnlineCount");
    }

    public static String updatePersonGroupNorderUrl(Context context, String norder) {
        return url("contacts", "updatePersonGroupNorder", "uid", currentUserId(context), "norder", norder);
    }

    public static String updatePersonGroupUrl(Context context, String accountName, String newName) {
        return url("contacts", "updatePersonGroup", "uid", currentUserId(context), "accountName", accountName, "newName", newName);
    }

    public static String updateUserFollowAliasUrl(List<NameValuePair> params) {
        return withPairs(url("contacts", "updateUserFollowAlias"), params);
    }

    public static String updateUserUrl(List<NameValuePair> params) {
        return withPairs(url("user", "updateUser"), params);
    }

    public static String updateValidateMsgStatusUrl(Context activity, String beanId, String status) {
        return url("contacts", "updateValidateMsgStatus", "uid", currentUserId(activity), "beanId", beanId, "status", status);
    }

    public static String uploadKeyUrl() {
        return url("common", "uploadKey");
    }

    public static String uploadNoteUrl() {
        return url("note", "uploadNote");
    }

    public static String uploadNotebookUrl(Context context, String cid, String notebookName, String pcid, int openedState, int top, double sort, boolean delete, String friendsGroupIds, String circleGroupIds, int version) {
        return url("note", "uploadNotebook", "uid", currentUserId(context), "cid", cid, "notebookName", notebookName, "pcid", pcid, "openedState", openedState, "top", top, "sort", sort, "delete", delete, "friendsGroupIds", friendsGroupIds, "circleGroupIds", circleGroupIds, "version", version);
    }

    public static String userPraiseCntUrl(String puid, int createType) {
        return url("praise", "userPraiseCnt", "puid", puid, "createType", createType);
    }

    public static String userStatusUrl(int p0) {
        return url("user", "userStatus", "p0", p0);
    }

    public static String userTongUrl(String uid) {
        return url("user", "userTong", "uid", uid);
    }

    public static String usersByCataUrl(Context context, String p1, String p2, String localMd5) {
        return url("user", "usersByCata", "uid", currentUserId(context), "p1", p1, "p2", p2, "localMd5", localMd5);
    }

    public static String validateMsgsUrl(Context activity, int page, int pageSize) {
        return url("contacts", "validateMsgs", "uid", currentUserId(activity), "page", page, "pageSize", pageSize);
    }

    public static String vipRedPacketCfgUrl(Context activity) {
        return url("pay", "vipRedPacketCfg", "uid", currentUserId(activity));
    }

    public static String weixinUserInfoUrl(Context context, String accountName, String gids, String p3, String puids) {
        return url("user", "weixinUserInfo", "uid", currentUserId(context), "accountName", accountName, "gids", gids, "p3", p3, "puids", puids);
    }

    public static String yqgUrl() {
        return url("common", "yqg");
    }

    public static String zhexueTocourseUrl() {
        return url("course", "zhexueTocourse");
    }
}
