/*
 * Specializes HtmlEditorFragment with a fixed editor page and a fixed set of toolbar tools.
 * onAttach stores viewer parameters in the argument bundle under "webViewerParams", and
 * initArguments fills toolList and hands it to the tool fragment under "list_tools".
 */
package com.elnoren.mobile.editor.html;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import java.util.ArrayList;

public class EditorFragment extends HtmlEditorFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arg = getArguments();
        // Parameters go only into an existing argument bundle; a fragment created without
        // arguments gets no viewer parameters stored.
        if (arg!=null){
            WebViewerParams params = new WebViewerParams();
            params.setUrl(String.format("http://editor.example/editor-inner.html"));
            params.setTitle("任务");
            params.setUseClientTool(1);
            arg.putParcelable("webViewerParams", params);
        }
    }

    @Override
    protected void initArguments() {
        toolList.add("work");
        toolList.add("cloud");
        toolList.add("insertbbs");
        toolList.add("signIn");
        toolList.add("answerRace");
        toolList.add("qa");
        toolList.add("vote");
        toolList.add("liveStream");
        toolList.add("who");
        toolList.add("mySpace");
        toolList.add("note");
        // These entries are localized labels read from resources rather than plain identifiers, so
        // this needs the fragment attached to a context.
        toolList.add(getResources().getString(R.string.attach_test));
        toolList.add(getResources().getString(R.string.attach_yun_pan));
        toolList.add(getResources().getString(R.string.attach_picture));
        toolList.add(getResources().getString(R.string.attach_take_pic));
        toolList.add(getResources().getString(R.string.attach_my));
        toolList.add(getResources().getString(R.string.attach_note));
        toolList.add(getResources().getString(R.string.attach_knowledge));

        if (toolFragment != null) {
            Bundle bundle = new Bundle();
            // The cast throws ClassCastException unless toolList is an ArrayList, and the tool
            // fragment receives the list only if it already exists when this runs.
            bundle.putStringArrayList("list_tools", (ArrayList<String>) toolList);
            toolFragment.setArguments(bundle);
        }
    }

    @Override
    protected void submitArticle(String title, String content) {

    }
}
