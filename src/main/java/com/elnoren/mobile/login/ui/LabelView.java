/*
 * Draws a list of groups as tag views that wrap into horizontal rows sized against the screen
 * width, optionally followed by a text input. setLabels rebuilds all rows on each call and keeps
 * the input's text and focus. createLabelView asks the ItemOperateListener whether each index is
 * selected to choose colors, and measureWidth gives each tag's pixel width for the wrapping. Only
 * the two-argument constructor sets the screen width and margin the wrapping depends on, and it
 * requires the context to be an Activity.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class LabelView extends LinearLayout {

    /** 上下文 */
    private Context context;
    /** 屏幕宽度 */
    private int screenWidth;
    /** 控件margin */
    private int labelMargin;
    /** 输入框 */
    EditText editTextInput;
    /**
     * May be null, and then createLabelView draws every tag unselected; it must be set before
     * setLabels for selection colors to apply.
     */
    ItemOperateListener itemOperateListener;

    public LabelView(Context context) {
        super(context);
        // screenWidth and labelMargin stay 0 here, so after the first tag in a row every further
        // tag fails the width check and each row holds one tag.
        this.context = context;
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // 屏幕宽度
        screenWidth = getScreenWidth();
        // 12dp in pixels, e.g. 36 at density 3; used as each tag's left margin and added once per
        // tag to the row width.
        labelMargin = DensityUtils.dp2px(this.context, 12f);
    }

    /**
     * 设置标签，绘制标签框
     * 
     * @param group
     */
    public void setLabels(List<PersonGroup> group, boolean hasInput) {
        // The old input's text and focus are saved before removeAllViews so that the input built
        // by addInputView can restore them; on the first call the text is empty and focus is
        // false.
        String editString = "";
        boolean isedit = false;
        if (getChildCount() > 0) {
            editString = getEditTextVal();
            if (editTextInput != null) {
                isedit = editTextInput.isFocused();
            }
            removeAllViews();
        }

        // Pixel width of the open row: each placed tag adds labelMargin plus its measured width.
        int currentTextNum = 0;
        LinearLayout childContainer = null;
        LinearLayout.LayoutParams rowParams = null;
        boolean isAddRow = true;
        for (int i = 0; i < group.size(); i++) {
            if (isAddRow) {
                childContainer = new LinearLayout(context);
                childContainer.setOrientation(LinearLayout.HORIZONTAL);
                rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A raw 15 pixels, not converted from dp.
                rowParams.topMargin = 15;
            }

            View labelItemView = createLabelView(i, group.get(i).getName());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = labelMargin;
            currentTextNum += labelMargin + measureWidth(labelItemView);
            // Example: screenWidth 1080, labelMargin 36, tags 300 wide. Each tag adds 336, so
            // after three tags the sum is 1008 and 1008 + 36 still fits; the fourth makes 1344 +
            // 36 > 1080, so the row closes.
            if (currentTextNum + labelMargin > screenWidth && childContainer.getChildCount() > 0) {
                isAddRow = true;
                currentTextNum = 0;
                addView(childContainer, rowParams);
                // The overflowing tag is not added; the row is closed and i is stepped back so the
                // same tag starts the next row. A tag wider than the screen on its own is placed
                // alone on an empty row.
                i--;
            } else {
                childContainer.addView(labelItemView, params);
                isAddRow = false;
            }
        }
        // After the loop every tag sits in a row, and childContainer is null only when group is
        // empty; group itself must not be null.
        if (childContainer != null) {
            addView(childContainer, rowParams);
        }
        if (hasInput) {
            addInputView(editString, isedit);
            LinearLayout.LayoutParams inputParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // 最后一行剩余宽度足够时，输入框放在同一行
            if (childContainer != null && currentTextNum + 305 <= screenWidth) {
                // currentTextNum still holds the last row's width, e.g. 672 + 305 = 977 ≤ 1080
                // keeps the input on that row.
                childContainer.addView(editTextInput, inputParam);
            } else {
                if (childContainer != null) {
                    // The extra gap applies only when tag rows sit above the input; with an empty
                    // group the input becomes the first child.
                    inputParam.topMargin = 15;
                }
                addView(editTextInput, inputParam);
            }
        }
    }

    /**
     * 创建已选标签标签
     * 
     * @param labelName
     * @return
     */
    private View createLabelView(int index, String labelName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout root must be a TextView, since it is cast directly.
        View labelItemView = inflater.inflate(R.layout.labelitemview, null);
        TextView tv = (TextView) labelItemView;
        boolean select = false;
        if (itemOperateListener != null) {
            select = itemOperateListener.isItemSelected(index);
        }
        if (select) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.bg_rect_0099ff);
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setBackgroundResource(R.drawable.bg_rect_white);
        }
        tv.setText(labelName);
        labelItemView.setOnClickListener(new LabelItemClickListener(this, index));
        return labelItemView;
    }

    /**
     * 加载输入框
     */
    private void addInputView(String editString, boolean isedit) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each call makes a new EditText, replaces the field with it and attaches the three
        // listeners to the new view.
        editTextInput = (EditText) inflater.inflate(R.layout.labelinputview, null);
        if (editString != null) {
            editTextInput.setText(editString);
            editTextInput.setSelection(editString.length());
        }
        if (isedit) {
            editTextInput.requestFocus();
        }
        editTextInput.setOnKeyListener(new LabelKeyListener(this));
        editTextInput.setOnEditorActionListener(new LabelEditorActionListener(this));
        editTextInput.addTextChangedListener(new LabelTextWatcher(this));
    }

    /**
     * 测量已选标签view宽度
     * 
     * @param view
     * @return
     */
    private int measureWidth(View view) {
        // Measure the view size first
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so the tag reports its natural width even when it is wider
        // than the screen.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * 返回当前屏幕宽度像素
     * 
     * @return
     */
    private int getScreenWidth() {
        // The cast requires the view's context to be an Activity; any other context throws a
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取输入框的值
     * 
     * @return
     */
    public String getEditTextVal() {
        String val = "";
        if (editTextInput != null) {
            val = editTextInput.getText().toString();
        }
        return val;
    }

    /**
     * 设置标签选择监听
     */
    public void setItemOperateListener(ItemOperateListener l) {
        itemOperateListener = l;
    }

    /**
     * setLabels queries isItemSelected once for each tag, passing the tag's position in the list.
     */
    interface ItemOperateListener {
        public boolean isItemSelected(int index);

        public void onItemRemoved(int index);

        public void onInputCleared();

        public void onInputChanged(String name);

        public void onInputSubmitted(String name);
    }
}
