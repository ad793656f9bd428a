/*
 * Hosts a web-based HTML editor: a title field, a submit button, a bottom tool panel
 * (OperationBottomFragment) and a WebView driven through WebEditorBridge. When the activity is
 * created, it parses the "params" and "conf" arguments into card, knowledge and course ids and a
 * list of tool labels, and loads the existing card through a loader unless cardId is "0". A tool
 * chosen in the panel arrives in onPageSelected. That either injects a named object into the page
 * through the bridge or starts a picker, whose result comes back in onActivityResult, is turned
 * into JSON and is pushed into the page. Saving posts form fields to the edit-save URL through
 * PostTask, and going back first asks the page whether it holds unsaved content.
 */
package com.elnoren.mobile.editor.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.editor.bean.CloudInfo;
import com.elnoren.mobile.editor.bean.EditorDataInfoList;
import com.elnoren.mobile.editor.bean.MenuInfoList;
import com.elnoren.mobile.editor.session.EditorSession;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.image.ImageLoader2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlEditorFragment extends WebAppViewerFragment implements ChatInputListener2 {
    /**
     * Public request codes used by openNoteSelector and registerHideReceiver and matched again in
     * onActivityResult; each code must stay distinct from the private ones below.
     */
    public static final int REQUEST_NOTE = 0xff25;
    public static final int REQUEST_RESOURCE = 0xff27;

    private static final String CANCEL_LABEL = "取消";
    /**
     * Private request codes for the camera, album, native cloud disk and web cloud disk pickers;
     * onActivityResult branches on these exact values.
     */
    private static final int REQUEST_CAMERA = 0xf321;//照相
    private static final int REQUEST_ALBUM = 0xf322;
    private static final int REQUEST_CLOUD = 0xf324;
    private static final int REQUEST_CLOUD_WEB = 0xf325;
    /**
     * Id of the single loader that fetches existing card data; loadEditorData and onDataLoaded
     * both destroy it so each load builds a fresh loader with the current bundle.
     */
    protected static final int LOADER_ID = 0x23;
    protected OperationBottomFragment toolFragment;
    public FrameLayout footerLayout;
    /**
     * Raw JSON from the "params" argument; besides being parsed for ids, it is sent back verbatim
     * as the "params" form field in buildParams.
     */
    private String params2 = "";
    /**
     * Stays "" when params2 is empty or lacks "cardid"; only the exact value "0" skips loading, so
     * an empty id still triggers loadEditorData.
     */
    private String cardId = "";
    private String knowledgeId = "";
    private String courseId = "";
    /**
     * Labels, not config names, of the tools to show; handed to the tool fragment under
     * "list_tools".
     */
    protected List<String> toolList = new ArrayList<>();
    private String conf = "";
    EditText titleEdit;
    Button submitButton;
    /**
     * Set by takePhoto before the camera starts and read when the REQUEST_CAMERA result arrives; a
     * null value makes that result be ignored.
     */
    File photoFile;
    String photoName;
    private LoaderManager loaderManager;

    /**
     * Watcher and bridge are held as fields; bridge is null until onActivityCreated builds it
     * around the base class's web view.
     */
    private TextWatcher titleWatcher = new ContentWatcher(this);
    WebEditorBridge bridge;
    /**
     * Rows of the options popup; showMenu replaces it with the parsed list plus a trailing cancel
     * entry, and MenuAdapter reads it live.
     */
    List<MenuInfoList> menuList = new ArrayList<>();
    /**
     * Kept as a string rather than a boolean; fetchDraft sets it to "true" before querying the
     * page.
     */
    String enabledFlag = "false";

    @Override
    protected void findViews(View view) {
        // Falls back to an empty WebViewerParams when none was supplied, so later reads of params
        // do not hit null.
        super.findViews(view);
        if (params == null) {
            params = new WebViewerParams();
        }
        footerLayout = ViewUtils.findView(view, R.id.fl_footer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_html_editor;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before initArguments runs, because loadEditorData, reached from there, needs it.
        loaderManager = getLoaderManager();
        toolFragment = new OperationBottomFragment();
        Bundle bundle = getArguments();
        // These arguments are temporary: initArguments later replaces them with a bundle holding
        // only list_tools.
        toolFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_footer, toolFragment).commitAllowingStateLoss();
        toolFragment.setChatContext(this);
        // Built before initArguments so the bridge already exists by the time loaded data or tool
        // actions reach the page.
        bridge = new WebEditorBridge(webClient.getWebView());

        initArguments();
        //注册事件
        submitButton.setOnClickListener(new SubmitClickListener(this));
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();

        // java.util.Timer runs ContentPollTask once, on its own background thread, 800 ms after
        // setup.
        new Timer().schedule(new ContentPollTask(this), 800);
        toolFragment.setResultListener(new ImagePickHandler(this));

    }

    /**
     * Parses params2 as {"cardid","knowledgeid","courseid"} and conf as {"tools"}. Any missing key
     * throws JSONException, which is only printed, leaving the later fields at their old values.
     * For example, with no "courseid", cardId and knowledgeId are set but courseId stays "" and
     * the tools are never parsed. It then loads card data and rewrites the tool fragment's
     * arguments.
     */
    protected void initArguments() {
        params2 = (String) getArguments().get("params");
        conf = (String) getArguments().get("conf");
        if (!TextUtils.isEmpty(params2)) {
            Log.e("TTA", "*****cofig:*****" + params2 + "\n" + conf);
            try {
                JSONObject jsonObject = new JSONObject(params2);
                cardId = jsonObject.getString("cardid");
                knowledgeId = jsonObject.getString("knowledgeid");
                courseId = jsonObject.getString("courseid");
                if (!TextUtils.isEmpty(conf)) {
                    JSONObject jsonObject2 = new JSONObject(conf);
                    String tools = jsonObject2.getString("tools");
                    toolList = showTipDialog(tools);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //加载数据
        if (!cardId.equals("0")) {
            loadEditorData();
        }

        // Replaces the bundle set in onActivityCreated, so the tool fragment sees only list_tools;
        // the cast holds because toolList is always built as an ArrayList here.
        if (toolFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list_tools", (ArrayList<String>) toolList);
            toolFragment.setArguments(bundle);
        }
    }

    /**
     * Maps config tool names from a JSON array string to localized menu labels in order, silently
     * skipping unknown names. For example, ["image","foo","camera"] yields the picture label then
     * the take-photo label. A parse error returns whatever was mapped before it.
     */
    public List<String> showTipDialog(String tools) {
        List<String> toolList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(tools);
            for (int i = 0; i < jsonArray.length(); i++) {
                String tool = jsonArray.getString(i);
                // 将配置中的工具名映射为附件菜单文字
                if (tool.equals("work")) {
                    toolList.add(getResources().getString(R.string.attach_test));
                } else if (tool.equals("cloud")) {
                    toolList.add(getResources().getString(R.string.attach_yun_pan));
                } else if (tool.equals("mySpace")) {
                    toolList.add(getResources().getString(R.string.attach_my));
                } else if (tool.equals("note")) {
                    toolList.add(getResources().getString(R.string.attach_note));
                } else if (tool.equals("image")) {
                    toolList.add(getResources().getString(R.string.attach_picture));
                } else if (tool.equals("camera")) {
                    toolList.add(getResources().getString(R.string.attach_take_pic));
                }
                Log.e("TTA", "*****parseAppList:*****" + tool);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toolList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only after the base class inflates the layout; keyListener is
        // already non-null here because field initializers run at construction.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        submitButton = ViewUtils.findView(view, com.fanzhou.core.R.id.btnSubmit);
        submitButton.setBackgroundColor(getResources().getColor(R.color.bg_tm_color));
        submitButton.setText("完成");
        submitButton.setVisibility(View.VISIBLE);
        titleEdit = ViewUtils.findView(view, R.id.ed_editor_title);
        titleEdit.addTextChangedListener(titleWatcher);
        titleEdit.setOnKeyListener(keyListener);
        webClient.getWebView().setOnKeyListener(keyListener);
        return view;
    }

    /**
     * Expressions from the panel are ignored in this editor.
     */
    @Override
    public void onSmileSelected(SmileUtils.Expression expression) {

    }

    @Override
    public void onPageSelected(int resId) {

        if (resId == R.string.attach_take_pic) {
            takePhoto();
        } else if (resId == R.string.attach_picture) {
            openAlbum();
        } else if (resId == R.string.attach_live) {
            bridge.insertObject("liveStream");
        } else if (resId == R.string.attach_test) {
            bridge.insertObject("work");
        } else if (resId == R.string.attach_discuss_mission) {
            bridge.insertObject("insertbbs");
        } else if (resId == R.string.attach_vote) {
            bridge.insertObject("vote");
        } else if (resId == R.string.attach_sign_in) {
            bridge.insertObject("signIn");
        } else if (resId == R.string.attach_qa) {
            bridge.insertObject("qa");
        } else if (resId == R.string.attach_preemptive_answer) {
            bridge.insertObject("answerRace");
        } else if (resId == R.string.attach_sel_person) {
            bridge.insertObject("who");
        } else if (resId == R.string.attach_my) {
            registerHideReceiver();
        } else if (resId == R.string.attach_note) {
            openNoteSelector();
        } else if (resId == R.string.attach_yun_pan) {
            openCloudDisk();
        } else if (resId == R.string.attach_knowledge)//知识栏目
        {
            isFullScreenActive();
        }
    }

    /**
     * 打开专题栏目笔记列表
     */
    private void isFullScreenActive() {
        // Restricts the special-chapter selector to two fixed type codes; it is started with
        // startActivity, not for a result.
        List<String> types = new ArrayList<>();
        types.add("100000001");
        types.add("100000017");
        Intent intent = ResourceSelectorFragment.createIntentWithFilters(getActivity(),
                ResourceSelectorFragment.OPEN_MODE.SPECIAL_CHAPTER.ordinal(), false, types, null, 0, false);
        getActivity().startActivity(intent);
        // The selection comes back through this ChildrenSelector singleton listener rather than
        // onActivityResult; it is registered right after the start call.
        ChildrenSelector.getInstance().setListener(new ResourceListHandler(this));
    }

    protected void openNoteSelector() {
        // The chosen notebooks and notes return under REQUEST_NOTE as the listSelectedNoteBook and
        // listSelectedNote extras.
        Intent intent = new Intent(getActivity(), NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_HTML_EDITOR);
        startForResult(intent, REQUEST_NOTE);
    }

    /**
     * <p/>
     * 本地选择
     */
    protected void registerHideReceiver() {
        // createIntent may return null, in which case the tap is silently ignored; otherwise the
        // selection returns under REQUEST_RESOURCE as "selectedResource".
        Intent intent = ResourceSelectorFragment.createIntent(
                getActivity(), ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_RESOURCE);
        }
    }

    private void openCloudDisk() {
        // Shows a cloud-disk picker anchored on rootView; what happens on pick is left to
        // CloudPickHandler.
        CloudDiskPicker picker = new CloudDiskPicker(getActivity(), rootView);
        picker.show();
        picker.setOnPickListener(new CloudPickHandler(this));
    }

    /**
     * Opens the native cloud disk in edit mode; its result bundle "data" carries
     * "selectedCloudList", read in the REQUEST_CLOUD branch.
     */
    final void openCloudDiskForEdit() {
        Intent intent = new Intent(getActivity(), CloudDisk1Activity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", true);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_CLOUD);
    }

    /**
     * Opens the cloud disk as a web page with client tools enabled; it returns a JSON string in
     * the "value" extra, parsed in the REQUEST_CLOUD_WEB branch.
     */
    final void openCloudDiskFromWeb() {
        WebViewerParams webParams = new WebViewerParams();
        webParams.setUrl(UrlBuilder.cloudDiskWebUrl());
        webParams.setUseClientTool(1);
        webParams.setShowCloseBtnOnForwardPage(0);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webParams);
        startActivityForResult(intent, REQUEST_CLOUD_WEB);
    }

    @Override
    public boolean onSendText(CharSequence text) {
        return false;
    }

    @Override
    public void onInputCleared() {

    }

    /**
     * Without mounted external storage, it only shows a toast. Otherwise it ensures the topicimg
     * directory exists and names the photo with the pattern "yyyyMMdd HHmmss", a space included.
     * Two shots within the same second therefore get the same file name.
     */
    private void takePhoto() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(activity, R.string.msg_no_sdcard);
        } else {
            File destDir = new File(AppPaths.BASE_DIR + "/" + "topicimg/");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String timeStamp=new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date());
            photoName = timeStamp + ".jpg";
            photoFile = new File(destDir, photoName);
            //用于获取拍照之后返回的图片信息
            Uri uri = Uri.fromFile(photoFile);
            // The camera writes the full image to photoFile; onActivityResult later reads it from
            // that path rather than from the returned intent.
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            getActivity().startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(activity, AlbumActivity.class);
        // Starts the album with no preselected images and a limit of 9; the chosen items come back
        // as the "selectedBmp" extra.
        intent.putExtra("selectedBmp", new ArrayList<String>());
        intent.putExtra("imgMaxSize", 9);
        getActivity().startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Camera and album results are collected into selectedBmp and uploaded together at the end.
     * Every other branch converts its picks to JSON and pushes them into the page immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ImageItem> selectedBmp = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK && photoFile != null) {
                ImageItem item = new ImageItem();
                item.setImagePath(photoFile.getPath());
                selectedBmp.add(item);
                //拍照
                handlePhoto();
            }
        } else if (requestCode == REQUEST_ALBUM) {
            //选图
            if (resultCode == Activity.RESULT_OK) {
                // May become null if the extra is missing; the check at the end guards against
                // that.
                selectedBmp = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
            }
        } else if (requestCode == 4) {
            if (data != null) {
                String value = data.getStringExtra("Vaule");
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String callbackName = jsonObject.getString("callbackName");
                        String params = jsonObject.getString("args");
                        String parmArgs = callbackName + "(" + params + ")";
                        bridge.evaluateJs(parmArgs);
                        Log.e("TDD", "onActivityResult:" + value + "*****" + parmArgs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CLOUD) {
            //插入云盘
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    final ArrayList<ForwardCloudFile> selectedList = bundle.getParcelableArrayList("selectedCloudList");
                    if (selectedList != null) {
                        // Only name, size and objectid are copied per file, and the whole
                        // selection is inserted as one JSON array.
                        List<CloudInfo> infoList = new ArrayList<CloudInfo>();
                        for (ForwardCloudFile info : selectedList
                                ) {
                            CloudInfo cloudInfo = new CloudInfo();
                            cloudInfo.name = info.getCloudFile().getName();
                            cloudInfo.size = info.getCloudFile().getSize();
                            cloudInfo.objectid = info.getCloudFile().getObjectId();
                            infoList.add(cloudInfo);
                        }
                        String cloudInfo = JsonHelper.getInstance().toJson(infoList);
                        bridge.insertCloudObject(cloudInfo);
                        Log.e("TDD", "onActivityResult:" + selectedList.size() + "*********" + cloudInfo);
                    }
                }
            }
        } else if (requestCode == REQUEST_CLOUD_WEB) {
            //插入云盘 从web选择获取
            if (resultCode == Activity.RESULT_OK && data != null) {
                String json = data.getStringExtra("value");
                // The web result is parsed together with the current user; a null list inserts
                // nothing.
                List<ForwardCloudFile> cloudFileList = CloudDiskParser.parseForwardFiles(json,
                        LoginManager.getInstance(getActivity()).getCurrentUser());
                if (cloudFileList != null) {
                    List<CloudInfo> infoList = new ArrayList<CloudInfo>();
                    for (ForwardCloudFile info : cloudFileList
                            ) {
                        CloudInfo cloudInfo = new CloudInfo();
                        cloudInfo.name = info.getCloudFile().getName();
                        cloudInfo.size = info.getCloudFile().getSize();
                        cloudInfo.objectid = info.getCloudFile().getObjectId();
                        infoList.add(cloudInfo);
                    }
                    String cloudInfo = JsonHelper.getInstance().toJson(infoList);
                    bridge.insertCloudObject(cloudInfo);
                    Log.e("TDD", "onActivityResult:" + cloudFileList.size() + "*********" + cloudInfo);
                }
            }
        } else if (requestCode == REQUEST_RESOURCE) {
            //插入我的空间
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    // The list is passed on as is; handleResources skips null or empty input.
                    List<Resource> resources = bundle.getParcelableArrayList("selectedResource");
                    handleResources((ArrayList<Resource>) resources);
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            //插入笔记
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<NoteBook> noteBookList = data.getParcelableArrayListExtra("listSelectedNoteBook");
                ArrayList<Note> noteList = data.getParcelableArrayListExtra("listSelectedNote");
                handleNotes(noteBookList, noteList);
            }
        }
        // Only the camera and album branches fill this list, so no other request triggers an
        // upload.
        if (selectedBmp != null && !selectedBmp.isEmpty()) {
            handleImages(selectedBmp);
        }
    }

    /**
     * Each resource expands into zero or more attachments, all concatenated into one JSON array
     * and inserted in a single bridge call. A non-empty input whose resources yield no attachments
     * still inserts "[]".
     */
    private void handleResources(ArrayList<Resource> resources) {

        if (resources != null && !resources.isEmpty()) {
            List<Attachment> attachments = null;
            ArrayList<Attachment> attList = new ArrayList<Attachment>();
            for (Resource res : resources) {
                attachments = AttachmentExtractor.extract(activity, res);
                if (attachments != null && !attachments.isEmpty()) {
                    attList.addAll(attachments);
                }
            }
            String attachmentStr = JsonHelper.getInstance().toJson(attList);
            bridge.insertMySpaceObject(attachmentStr);
            Log.e("TDD", "******onActivityResult:******" + attList.size() + "*********" + attachmentStr);
        }
    }

    /**
     * Runs when either list is non-empty. Notebooks are expanded first through
     * AttachmentExtractor, then each note becomes at most one attachment for the current user. For
     * example, one notebook yielding 2 attachments plus 3 notes, one of them converting to null,
     * gives 4 entries in one insertNoteObject call.
     */
    private void handleNotes(ArrayList<NoteBook> noteBookList, ArrayList<Note> noteList) {
        if ((noteBookList != null && !noteBookList.isEmpty())
                || (noteList != null && !noteList.isEmpty())) {
            Note note;
            NoteBook noteBook;
            List<Attachment> attList;
            ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
            int noteListSize;

            if (noteBookList != null) {
                noteListSize = noteBookList.size();
                for (int index = 0; index < noteListSize; ++index) {
                    noteBook = noteBookList.get(index);
                    attList = AttachmentExtractor.extract(activity, noteBook);
                    if (attList != null && !attList.isEmpty()) {
                        attachmentList.addAll(attList);
                    }
                }
            }
            if (noteList != null) {
                UserInfo userInfo = LoginManager.getInstance(activity).getCurrentUser();
                noteListSize = noteList.size();
                for (int index = 0; index < noteListSize; ++index) {
                    note = noteList.get(index);
                    Attachment att = ForwardHelper.noteToAttachment(activity, note, userInfo);
                    if (att != null) {
                        attachmentList.add(att);
                    }
                }
            }

            String attachmentStrList = JsonHelper.getInstance().toJson(attachmentList);
            bridge.insertNoteObject(attachmentStrList);
            Log.e("TDD", "******onActivityResult:******" + attachmentList.size() + "*********" + attachmentStrList);
        }
    }

    /**
     * Closes the tool panel even when the list is empty. Otherwise it collects the local paths,
     * shows loading and uploads them all at once, handing results to UploadHandler.
     */
    void handleImages(List<ImageItem> selectedBmp) {
        toolFragment.closePanel();
        if (selectedBmp != null && !selectedBmp.isEmpty()) {
            List<String> urls = new ArrayList<String>();
            for (ImageItem item : selectedBmp
                    ) {
                urls.add(item.getImagePath());

            }
            webClient.showLoading();//显示进度
            ImageLoader2.uploadImages(activity, urls, new UploadHandler(this));
        }
    }

    private void handlePhoto() {
        // run() is called directly, so the scan executes on the calling thread and finishes before
        // this method returns.
        new GalleryScanThread(this).run();
    }

    @Override
    protected void onWebViewReady() {
        // Refreshes the toolbar 100 ms after the page is ready, posted on the base class's
        // uiHandler.
        uiHandler.postDelayed(new ToolbarRefreshTask(this), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes an image value into the page through the bridge's image insertion.
     */
    final void runScript2(String valueNew) {
        bridge.insertImage(valueNew);
    }

    @Subscribe
    public void showMenu(EditorSession list) {
        if (activity == list.getContext()) {
            if (menuList != null && menuList.size() > 0) {
                menuList.clear();
            }
            String menuListStr = list.getKey();
            Type type = new MenuListTypeToken(this).getType();
            menuList = JsonHelper.getInstance().fromJson(menuListStr, type);
            MenuInfoList cancleMenu = new MenuInfoList();
            cancleMenu.menu = CANCEL_LABEL;
            cancleMenu.option = "option";
            menuList.add(cancleMenu);
            showOptionsMenu();
        }
    }

    /**
     * Asks the page for its attachments; the answer goes to MenuCallback.
     */
    final void requestContent() {
        bridge.queryAttachments(new MenuCallback(this));
    }

    /**
     * Asks the page for its content; SaveCallback receives it together with the target url.
     */
    final void requestJsCallback(String url) {
        bridge.getContentWithCallback(new SaveCallback(this, url));
    }


    /**
     * Posts the given form pairs to a url off the caller's path and hands the response string to
     * the inherited listener, if one was set.
     */
    class PostTask extends MyAsyncTask {
        List<NameValuePair> params;

        public PostTask(List<NameValuePair> params) {
            this.params = params;
        }

        void setCallback(TaskCallback callback) {
            setListener(callback);
        }

        void start(String[] urls) {
            // The cast passes the url array itself as the varargs, so objects[0] in doInBackground
            // is the first url.
            execute((Object[]) urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (listener != null) {
                listener.onPostExecute(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return postForm((String[]) objects);
        }

        /**
         * Only the first url is used. An empty url or any exception yields "", so the callback
         * cannot tell a failure from an empty response.
         */
        protected String postForm(String... strings) {
            String result = "";
            String url=strings[0];
            if (url != null && !TextUtils.isEmpty(url)) {
                try {
                    result = HttpRequestUtils.post(url, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Shows loading, builds the form and posts it to the edit-save URL; TaskResultCallback
     * receives the response.
     */
    protected void submitArticle(String attachmentList, String content) {
        List<NameValuePair> pairParams = buildParams(attachmentList, content);
        String url = UrlBuilder.editSaveBaseUrl();
        webClient.showLoading();
        final PostTask task = new PostTask(pairParams);
        task.setCallback(new TaskResultCallback(this));
        task.start(new String[]{
                url
        });
    }

    /**
     * The trimmed title, the three ids, content and raw params2 are always sent, while attachments
     * is added only when non-empty. An empty attachment string therefore gives 6 pairs and a
     * non-empty one gives 7.
     */
    private List<NameValuePair> buildParams(String attachments, String content) {
        List<NameValuePair> paramList = new ArrayList<>();
        String title = titleEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(attachments)) {
            paramList.add(new BasicNameValuePair("attachments", attachments));
        }
        paramList.add(new BasicNameValuePair("cardid", cardId));
        paramList.add(new BasicNameValuePair("courseid", courseId));
        paramList.add(new BasicNameValuePair("knowledgeid", knowledgeId));
        paramList.add(new BasicNameValuePair("title", title));
        paramList.add(new BasicNameValuePair("content", content));
        paramList.add(new BasicNameValuePair("params", params2));
        Log.e("TDD", "getPairParams:&&&" + paramList.size());
        return paramList;
    }

    class EditorLoaderCallback implements LoaderManager.LoaderCallbacks {
        final HtmlEditorFragment owner = HtmlEditorFragment.this;


        @Override
        public Loader onCreateLoader(int loaderId, Bundle bundle) {
            Loader loader = null;
            if (LOADER_ID == loaderId)
                loader = new DepDataLoader(activity, bundle, EditorDataInfoList.class, false);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onDataLoaded(loader, (TData<EditorDataInfoList>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Destroys the loader first, so a later loadEditorData starts a new request instead of
         * reusing this result. On data, it fills the title from the first item, schedules
         * CardDescriptionTask after 3 s and ReloadTimerTask after 800 ms, and refocuses the title.
         * On failure, it hides loading and shows the server message, or "加载失败" when that is empty.
         */
        public void onDataLoaded(Loader<TData<EditorDataInfoList>> loader, TData<EditorDataInfoList> result) {
            loaderManager.destroyLoader(LOADER_ID);
            String errorStr;
            if (result != null && result.getData() != null && !result.getData().isEmpty()) {
                titleEdit.setText(result.getData().get(0).getName());
                titleEdit.postDelayed(new CardDescriptionTask(this, result), 3000);
                Log.e("TDD", "onLoadFinished:" + result.getData().get(0).getName());
                // Puts the cursor after the loaded title so typing appends to it.
                titleEdit.setSelection(titleEdit.getText().length());
                titleEdit.setFocusable(true);
                titleEdit.setFocusableInTouchMode(true);
                titleEdit.requestFocus();
                new Timer().schedule(new ReloadTimerTask(this), 800);
            } else {
                webClient.hideLoading();
                //显示友好字符串
                errorStr = result != null ? result.getErrorMsg() : null;

                if (StringUtils.isEmpty(errorStr))
                    errorStr = "加载失败";
                ToastUtils.show(activity, errorStr);
            }

        }


    }


    /**
     * Adapter over the live menuList; rows are recycled through a ViewHolder stored in the view
     * tag.
     */
    class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        MenuAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pw_editor_options_items, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MenuInfoList item = (MenuInfoList) getItem(position);
            // Concatenation with "" shows a null menu as the text "null" instead of throwing.
            holder.label.setText(item.menu + "");
            return convertView;
        }

        class ViewHolder {
            TextView label;

            public ViewHolder(View convertView) {
                label = (TextView) convertView.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            }
        }
    }

    /**
     * Destroying before initLoader forces a fresh loader built with the current knowledge and
     * course url; loading is shown until the callback runs.
     */
    private void loadEditorData() {
        loaderManager.destroyLoader(LOADER_ID);
        String url = UrlBuilder.knowledgeUrl(knowledgeId, courseId);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webClient.showLoading();
        loaderManager.initLoader(LOADER_ID, bundle, new EditorLoaderCallback());
    }

    /**
     * Shows a full-screen, focusable popup with a transparent background over the title field. A
     * tap on the container goes to PopupDismissListener, and the popup is registered with
     * PopupManager. Both listeners receive the popup instance.
     */
    private void showOptionsMenu() {
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pw_editor_options, null);
        PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(io.vov.vitamio.R.color.transparent)));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setAnimationStyle(com.fanzhou.core.R.style.popup_window);

        contentView.findViewById(com.fanzhou.bookstore.R.id.viewContainer).setOnClickListener(
                new PopupDismissListener(this, mPopupWindow));

        mPopupWindow.showAtLocation(titleEdit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        PopupManager.getInstance().add(mPopupWindow);

        ListView listView = contentView.findViewById(R.id.lv_menu);
        MenuAdapter adapter1 = new MenuAdapter(activity);
        listView.setAdapter(adapter1);
        listView.setOnItemClickListener(new MenuItemClickListener(this, mPopupWindow));
    }

    final void fetchDraft() {
        // Until the page answers, the edits count as unsaved, so a late answer asks rather than leaves.
        enabledFlag = "true";
        //草稿
        if (!cardId.equals("0")) {
            // A card that already exists asks the page whether it is dirty, while a new card ("0")
            // asks whether it has any content; each answer goes to its own callback.
            bridge.queryDirty(new BackInfoCallback(this));
        } else {
            bridge.queryHasContents(new HasContentsCallback(this));
        }


    }

    @Override
    public void goBack() {
        fetchDraft();
        titleEdit.postDelayed(new ExitCheckRunnable(this), 200);

    }

    /**
     * Uses the host activity's back handling directly, without querying the page.
     */
    final void goBack2() {
        getActivity().onBackPressed();
    }


    /**
     * One listener is shared by the title field and the web view; it is created with the field, so
     * onCreateView can attach it.
     */
    private View.OnKeyListener keyListener = new BackKeyListener(this);
}
