/*
 * Lets a teacher reorder a course's units and chapters and save the order to the server. onCreate
 * copies the layer 1 and 2 items of AppConfig.currentCourse.chapterList into knowledgeList, which
 * the sortable adapter shows. onOrderChanged renumbers that list in its shown order, and
 * submitOrder posts it as JSON through a DataLoader. Status 1 finishes with RESULT_OK; any other
 * status toasts the server message.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCourseKnowledgeEditorActivity extends BaseActivity2 {

	/**
	 * Bound to one prepared multipart body; submitOrder makes a new instance each time so the
	 * loader posts that body.
	 */
	private class OrderLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		@Override
		public void onLoadFinished(Loader loader, Object object) {
			onResultLoaded((Loader<Result>) loader, (Result) object);
		}

		MultipartEntity entity;
		OrderLoaderCallbacks(MultipartEntity entity)
		{
			this.entity = entity;
		}
		
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args)
		{
			Loader<Result> ret = null;
			switch (id) 
			{
				case LOADER_ID:
					// The DataLoader gets the apiUrl bundle and the entity; any other id yields
					// null.
					ret = new DataLoader(TeacherCourseKnowledgeEditorActivity.this, args, entity);
					break;
			}

			return ret;
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

		public void onResultLoaded(Loader<Result> loader, Result result) {
			int loaderId = loader.getId();
			loadingView.setVisibility(View.GONE);
			if (loaderId == LOADER_ID) {
				handleSaveResult(result);
			}
		}
	};
	
	private static final int LOADER_ID = 0x1220;
	
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;
	
	private DragSortListView listView;
	
	ChapterListAdapter adapter;
	/**
	 * Decides whether the done button shows; it starts false, so the button stays hidden until it
	 * is set.
	 */
	boolean editable;
	
	/**
	 * Only layer 1 and 2 items, in display order; it is the adapter's data and the source for
	 * submitOrder.
	 */
	ArrayList<Knowledge> knowledgeList = new ArrayList<Knowledge>();
	
	private Course course;
	
	private View.OnClickListener clickListener = new EditorToolbarClickListener(this);
	private DragSortListView.DropListener dropListener = new KnowledgeDragListener(this);
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_teacher_course_knowledge_editor);

		course = AppConfig.currentCourse;
		
		if (course == null) {
			finish();
			
			return;
		}
		
		if (course.chapterList != null) {
			for (Knowledge know : AppConfig.currentCourse.chapterList) {
				if (know.layer == 1 || know.layer == 2) {
					knowledgeList.add(know);
				}
			}
		}
		
		initViews();
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(clickListener);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("排序");
		
		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setText("完成");
		rightButton.setTextColor(0xff0099ff);
		rightButton.setOnClickListener(clickListener);
		
		updateSubmitVisibility();
	
		listView = (DragSortListView) findViewById(R.id.lv_chapter);
		listView.setDragEnabled(true);
		listView.setDropListener(dropListener);
		
		adapter = new ChapterListAdapter(this, knowledgeList);
		adapter.setSortable(true);
		listView.setAdapter(adapter);
		
		loadingView = findViewById(R.id.loading_transparent);
	}
	
	/**
	 * After a drop: numbers the units and their chapters again in list order (a chapter belongs to
	 * the unit above it), so the order that is sent is the one shown, and offers to save it.
	 */
	final void onOrderChanged() {
		// "0" is the parent for units and for any chapter placed before the first unit.
		String unitId = "0";
		int unitOrder = 0;
		int chapterOrder = 0;
		for (Knowledge knowledge : knowledgeList) {
			// E.g. U1, C1, C2, U2, C3 gives U1 order 1 parent "0", C1 1 and C2 2 under U1, U2 2
			// parent "0", C3 1 under U2.
			if (knowledge.layer == 1) {
				knowledge.parentnodeid = "0";
				knowledge.indexorder = ++unitOrder;
				unitId = knowledge.id;
				chapterOrder = 0;
			} else {
				knowledge.parentnodeid = unitId;
				knowledge.indexorder = ++chapterOrder;
			}
		}
		updateSubmitVisibility();
	}

	final void updateSubmitVisibility() {
		if (editable) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}
	
	final void submitOrder() {
		try {
			String url = ApiUrls.saveOrderUrl();
			Bundle args = new Bundle();
			args.putString("apiUrl", url);
			
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("courseid", new StringBody(course.id));
			
			JSONObject data = new JSONObject();
			JSONArray nodes = new JSONArray();
			for (Knowledge knowledge : knowledgeList) {
				// Same filter as in onCreate, so every list item is sent.
				if (knowledge.layer == 1 || knowledge.layer == 2) {
					JSONObject node = new JSONObject();
					
					node.put("indexorder", knowledge.indexorder);
					node.put("id", knowledge.id);
					node.put("layer", knowledge.layer);
					node.put("parentnodeid", knowledge.parentnodeid);
					
					nodes.put(node);
				}
			}
			data.put("data", nodes);
			
			// The data part is encoded as UTF-8; courseid is added without an explicit charset.
			entity.addPart("data", new StringBody(data.toString(), Charset.forName("UTF-8")));
			
			// Destroying first makes initLoader build a fresh loader with this entity instead of
			// reusing the earlier finished one.
			getSupportLoaderManager().destroyLoader(LOADER_ID);
			loadingView.setVisibility(View.VISIBLE);
			// Disabled until handleSaveResult enables it again, so a second submit can't start
			// while one runs.
			rightButton.setEnabled(false);
			getSupportLoaderManager().initLoader(LOADER_ID, args, new OrderLoaderCallbacks(entity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleSaveResult(Result result) {
		rightButton.setEnabled(true);
		
		DataParser.parseResultStatus(this, result);
		// Status 1 means saved, and RESULT_OK tells the caller; otherwise the editor stays open
		// with the button enabled.
		if (result.getStatus() == 1) {
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtils.showToast(this, result.getMessage());
		}
	}
}
