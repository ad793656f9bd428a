/*
 * Handles CLIENT_SEGMENT_CONTROL by turning a JSON list of segments into up to four tab buttons in
 * the viewer layout, in place of the title text. handleCommand first parses the payload into
 * segments and selectedIndex. showTabs then looks up the tab views in rootView, shows one per
 * segment, highlights the default one and attaches click listeners. A click restyles the bound
 * buttons so only the pressed one is highlighted, then runs that segment's option string as script
 * through webClient. Segments past the fourth are parsed but never shown.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.core.R;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SegmentControlHandler extends JsProtocolBase {
	/**
	 * The name that matches compares with the incoming protocol.
	 */
	private static String SEGMENT_CONTROL_NAME = "CLIENT_SEGMENT_CONTROL";
	private Activity activity;
	private WebAppViewerFragment viewerFragment;
	private TextView titleView;
	private WebViewerParams viewerParams;
	/**
	 * Reused across commands: parseSegments clears and refills it, and the click listeners read it
	 * at click time, so a later command changes what already-bound buttons act on.
	 */
	private List<Segment> segments = new ArrayList<Segment>();
	/**
	 * Zero-based index of the tab that showTabs highlights. optInt gives 0 when defaultIndex is
	 * missing, so the first tab is highlighted by default.
	 */
	private int selectedIndex;
	/**
	 * The view that showTabs searches with findViewById for the tab bar and its four slots.
	 */
	private View rootView;
	private LinearLayout tab01Layout;
	private LinearLayout tab02Layout;
	private LinearLayout tab03Layout;
	private LinearLayout tab04Layout;
	private LinearLayout tabLayout;
	/**
	 * The tab fields stay null until showTabs binds them, one per segment index from 0 to 3.
	 */
	private Button tab01Button;
	private Button tab02Button;
	private Button tab03Button;
	private Button tab04Button;

	public SegmentControlHandler(Activity activity,
			View rootView,
			WebClient webClient,
			WebAppViewerFragment viewerFragment) {
		super(activity, webClient);
		this.activity = activity;
		this.viewerFragment = viewerFragment;
		this.rootView = rootView;
	}

	@Override
	public boolean matches(String protocol) {
		return SEGMENT_CONTROL_NAME.equals(protocol);
	}

	@Override
	public void handleCommand(String data) {
		// The order matters because showTabs reads the segments and selectedIndex that
		// parseSegments has just set. With a null payload nothing is parsed, and the previous
		// segments are shown again.
		parseSegments(data);
		showTabs();
	}

	private void showTabs() {
		// The title is hidden before the loop, so even an empty segment list leaves it hidden.
		viewerFragment.setTitleTextVisible(false);
		
		// Each index binds its own slot, and indices above 3 fall to default and are ignored, so a
		// six-segment payload shows four tabs.
		for (int i = 0; i < segments.size(); i++) {
			switch (i) {
			case 0:
				// The shared tab bar is looked up and made visible only in case 0, so with no
				// segments it keeps whatever visibility the layout gave it.
				tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
				tab01Layout = (LinearLayout) rootView.findViewById(R.id.tab01_layout);
				tab01Button =(Button) rootView.findViewById(R.id.tab01);
				tabLayout.setVisibility(View.VISIBLE);
				tab01Layout.setVisibility(View.VISIBLE);
				tab01Button.setText(segments.get(i).getTitle());
				// Only the default tab gets the initial highlight, which uses bg_blue while clicks
				// use normal_blue. A defaultIndex outside 0 to 3, e.g. 5, highlights no tab.
				if(selectedIndex == 0){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_blue));
					tab01Button.setTextColor(activity.getResources().getColor(R.color.white));
				}
				tab01Button.setOnClickListener(new SegmentTabClickListener(segments.get(0)));
				break;
			case 1:
				tab02Layout = (LinearLayout) rootView.findViewById(R.id.tab02_layout);
				tab02Button =(Button) rootView.findViewById(R.id.tab02);
				tab02Layout.setVisibility(View.VISIBLE);
				tab02Button.setText(segments.get(i).getTitle());
				if(1 == selectedIndex){
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_blue));
					tab02Button.setTextColor(activity.getResources().getColor(R.color.white));
				}
				tab02Button.setOnClickListener(new SegmentTabClickListener(segments.get(1)));
				break;
			case 2:
				tab03Layout = (LinearLayout) rootView.findViewById(R.id.tab03_layout);
				tab03Button =(Button) rootView.findViewById(R.id.tab03);
				tab03Layout.setVisibility(View.VISIBLE);
				tab03Button.setText(segments.get(i).getTitle());
				if(2 == selectedIndex){
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_blue));
					tab03Button.setTextColor(activity.getResources().getColor(R.color.white));
				}
				tab03Button.setOnClickListener(new SegmentTabClickListener(segments.get(2)));
				break;
			case 3:
				tab04Layout = (LinearLayout) rootView.findViewById(R.id.tab04_layout);
				tab04Button =(Button) rootView.findViewById(R.id.tab04);
				tab04Layout.setVisibility(View.VISIBLE);
				tab04Button.setText(segments.get(i).getTitle());
				if(3 == selectedIndex){
					tab04Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.bg_blue));
					tab04Button.setTextColor(activity.getResources().getColor(R.color.white));
				}
				tab04Button.setOnClickListener(new SegmentTabClickListener(segments.get(3)));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An inner class, so onClick reads the outer segments, buttons and webClient as they are at
	 * click time.
	 */
	private class SegmentTabClickListener implements View.OnClickListener{
		Segment segment;
		
		SegmentTabClickListener(Segment segment){
			this.segment = segment;
		}
		
		@Override
		public void onClick(View v) {
			// Restyling depends on the list size: each branch touches exactly as many buttons as
			// were bound. With one segment, only the first tab is restyled and its script run. The
			// segment passed to the constructor is unused, because the tab is identified by view
			// id.
			int id = v.getId();
			if(segments.size() == 1){
				if(id == R.id.tab01){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab01Button.setTextColor(activity.getResources().getColor(R.color.white));
					// runScript receives the option string exactly as parsed; an entry without
					// option was stored as an empty string.
					webClient.runScript(segments.get(0).getOption());
				}
			} else if(segments.size() == 2){
				// With two segments, the pressed button gets a normal_blue background with white
				// text and the other gets the reverse: a white background with normal_blue text.
				if(id == R.id.tab01){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab01Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(0).getOption());
				} else if(id == R.id.tab02){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setTextColor(activity.getResources().getColor(R.color.white));
					webClient.runScript(segments.get(1).getOption());
				}
				
			} else if(segments.size() == 3){
				// With three segments the same swap spans three buttons: one highlighted, two
				// reset to white.
				if(id == R.id.tab01){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab01Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(0).getOption());
				} else if(id == R.id.tab02){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(1).getOption());
				} else if(id == R.id.tab03){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setTextColor(activity.getResources().getColor(R.color.white));
					webClient.runScript(segments.get(2).getOption());
				}
				
			} else if(segments.size() >= 4){
				// Uses >= 4 so payloads with more than four segments still take the four-button
				// branch, matching showTabs, which binds at most four.
				if(id == R.id.tab01){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab01Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab04Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(0).getOption());
				} else if(id == R.id.tab02){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab04Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(1).getOption());
				} else if(id == R.id.tab03){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setTextColor(activity.getResources().getColor(R.color.white));
					tab04Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					webClient.runScript(segments.get(2).getOption());
				} else if(id == R.id.tab04){
					tab01Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab02Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab03Button.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(activity.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
					tab04Button.setBackgroundDrawable(activity.getResources().getDrawable(io.vov.vitamio.R.color.normal_blue));
					tab04Button.setTextColor(activity.getResources().getColor(R.color.white));
					webClient.runScript(segments.get(3).getOption());
				}
			}
		}
		
	}

	/**
	 * Does nothing for null data. Otherwise the list is cleared first, so invalid JSON or a
	 * missing segments array (optJSONArray returns null and length() then throws into the catch)
	 * leaves it empty. An error at element 2 keeps elements 0 and 1.
	 */
	private void parseSegments(String data) {
		if(data != null){
			try {
				segments.clear();
				JSONObject json = new JSONObject(data);
				// selectedIndex is set before the array is read, so a later failure still keeps
				// the new default index.
				selectedIndex = json.optInt("defaultIndex");
				JSONArray segmentArray  = json.optJSONArray("segments");
				for (int j = 0; j < segmentArray.length(); j++) {
					// The cast throws for an element that is not an object, which ends parsing at
					// that element.
					JSONObject segmentJson = (JSONObject) segmentArray.get(j);
					Segment segment = new Segment();
					segment.setTitle(segmentJson.optString("title"));
					segment.setOption(segmentJson.optString("option"));
					// Stores the array position, which matches the tab slot the segment gets in
					// showTabs.
					segment.setIndex(j);
					segments.add(segment);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
