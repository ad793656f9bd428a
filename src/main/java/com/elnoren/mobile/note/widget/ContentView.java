/*
 * Renders a note's ContentItems as a vertical stack of child views, with a text view for type 1
 * items and an image view for type 2 items. setContentItems and reloadChildren rebuild all
 * children, reusing the previous text and image views where they can. In edit mode,
 * getContentItems copies typed text back into the items, assuming child i still holds item i. The
 * editing operations (insertImages, removeItem, removeUnusedImages, refreshContent) read the
 * items, change and merge them with updateItems, then reset them. Each then notifies the listener
 * or posts a delayed scroll task.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteText;
import com.fanzhou.util.ContextUtil;
import com.fanzhou.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  笔记项目的容器View
 */
public class ContentView extends LinearLayout{
  /** 编辑模式 */
  private boolean editMode = false;    
  /** 背景色*/
  private int backgroundColor = 0;
  /** 内容项*/
  private ContentItems contentItems;
  /**
   * Created on the constructing thread's looper; scroll tasks are posted through it 100 ms later,
   * after the children have been rebuilt.
   */
  private Handler handler = new Handler();
  /** 笔记事件监听器 */
  NoteEventListener contentItemListener;
  /**
   * Filled by collectReusableViews from the children present before a rebuild; image views are
   * reused only for an equal NoteImage.
   */
  private List<NoteImageView> imageViews = new ArrayList<NoteImageView>();
  /**
   * Text views are reused in order, taken from the front of this list, which a LinkedList does
   * without shifting elements.
   */
  private List<NoteTextItemView> textViews = new LinkedList<NoteTextItemView>();
  
  public ContentView(Context context) {
    super(context);
    init();
  }
  public ContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  /**
   * Children stack top to bottom, and clicks and long clicks on the container go to listener
   * objects that hold this view.
   */
  private void init() {
    setOrientation(LinearLayout.VERTICAL);
    setOnLongClickListener(new ContentViewLongClickListener(this));
    setOnClickListener(new ContentViewClickListener(this));
  }
  /**
   * 设置背景色
   * @param color
   */
  @Override
  public void setBackgroundColor(int color) {
    // Overrides the layout's own setter: the color is stored and given to each current child, and
    // this layout's background is not changed.
    backgroundColor = color;
    for(int i=0; i<getChildCount(); i++){
      getChildAt(i).setBackgroundColor(backgroundColor);
    }
    
  }
  /**
   * 是否处于编辑模式
   * @return
   */
  public boolean isEditMode(){
    return editMode;
  }
  /**
   * 将之变成编辑模式
   * @param isEdit 编辑模式
   */
  public void setIsEdit(boolean isEdit){
    // Returns early when the mode is unchanged, so repeated calls do not move focus again.
    if(editMode == isEdit) return;
    editMode = isEdit;
    for(int i=0; i<getChildCount(); i++){
      View view = getChildAt(i);
      if(view instanceof NoteTextItemView)
        ((NoteTextItemView)view).setEditMode(editMode);
      if(view instanceof NoteImageView)
        ((NoteImageView)view).setEditMode(editMode);
    }
    // Entering edit mode focuses the last child with the keyboard; with no children the index is
    // -1, and focusItemWithOptions ignores it.
    if(editMode)
      focusItem(getChildCount()-1, true); // 切换到编辑模式，获取焦点
  }
  /**
   * 获取内容
   * @return
   */
  public ContentItems getContentItems() {
    // Outside edit mode the items are returned as they are; inside it, each text item's NoteText
    // is overwritten with its view's text, which needs contentItems set and child i holding item
    // i.
    if(editMode){
      // 更新可编辑的文字.
      for(int i=0; i<contentItems.size(); i++) {
        if(contentItems.getContentType(i) == 1) {
          ((NoteText)contentItems.get(i)).setText(((NoteTextItemView)getChildAt(i)).getText());
        }
      }
    }
    return contentItems;
  }

  /**
   * 设置内容
   * @param contentItems
   */
  public void setContentItems(ContentItems contentItems) {
    // Replacing the items always rebuilds every child view.
    this.contentItems = contentItems;
    reloadChildren();
  }
  
  public void reloadChildren() {
    // An invalid context skips the rebuild and leaves the old children in place.
    if (ContextUtil.isContextInvalid(getContext())) {
      return;
    }
    // 之前的NoteImageView和NoteTextItemView都回收利用.
    collectReusableViews();
    // Children are pooled before removeAllViews detaches them, so they can be re-added below; a
    // null item list leaves the layout empty.
    removeAllViews();
    // 往里面添加View跟数据
    if(contentItems==null) return;
    for(int i=0; i<contentItems.size(); i++){
      int contentType = contentItems.getContentType(i);
      if(contentType == 1) {
        // A note holding a single text item gets a 140 dp minimum height for that item, while text
        // items in longer notes get 0; types other than 1 and 2 add no child.
        addTextItem((NoteText)contentItems.get(i), contentItems.size()==1?DisplayUtil.dp2px(getContext(),140.0F):0);
      } else if(contentType == 2) {
        addImageItem((NoteImage)contentItems.get(i));
      }
    }
    // 设置监听器.
    for(int i=0; i<getChildCount(); i++){
      // Listeners are set in a second pass on every child, reused or new, so reused views pick up
      // the current listener.
      View view = getChildAt(i);
      if(view instanceof NoteTextItemView)
        ((NoteTextItemView)view).setContentItemListener(contentItemListener);
      if(view instanceof NoteImageView)
        ((NoteImageView)view).setContentItemListener(contentItemListener);
    }
  }
  
  /**
   * 添加文本项
   * @param noteText
   */
  private void addTextItem(NoteText noteText, int minHeight){
    // A null text item adds no child.
    if(noteText == null) return;
    
    // 有没有可以复用的TextView
    NoteTextItemView textView = null;
    // A pooled view keeps its previous edit mode; only a newly created view is given the current
    // mode here.
    if (!textViews.isEmpty()) {
      textView = textViews.remove(0);
    }
    if (textView == null) {
      // 都没有找到，就新建一个.
      textView = new NoteTextItemView(getContext());
      textView.setEditMode(editMode);
    }
    textView.setNoteText(noteText);
    // The position is the index this view is about to take among the children.
    textView.setPosition(getChildCount());
    textView.setMinHeight(minHeight);
    addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }
  
  /**
   * 添加图片项
   * @param noteImage
   */
  private void addImageItem(NoteImage noteImage){
    if(noteImage==null) return;
    // A reused image view keeps the NoteImage it already holds, which is equal to the one passed
    // in.
    NoteImageView noteImageView = findReusableImageView(noteImage);
    if (noteImageView == null) {
      noteImageView = new NoteImageView(getContext());
      noteImageView.setNoteImage(noteImage);
      noteImageView.setEditMode(editMode);  // 后续添加的图片也要加上.
    }
    noteImageView.setPosition(getChildCount());
    addView(noteImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }
  
  /**
   * 添加图片项. 插入位置是根据光标活焦点位置而定
   * @param elements 要插入的图片项
   */
  public void insertImages(NoteImage... elements){
    // 获取光标位置或是焦点位置字符串
    NoteTextItemView textView = null;
    // Stops at the first focused text child. If none is focused, pos ends at count and textView
    // holds the last text child, so pos falls back to lastTextPos. Example: text(0), image(1),
    // text(2) with no focus gives textView = child 2 and pos = 2.
    int pos=0;
    int lastTextPos=0;
    int count = getChildCount();
    for(pos=0; pos<count; pos++) {
      View view = getChildAt(pos);
      if(view instanceof NoteTextItemView) {
        textView = ((NoteTextItemView)view);
        if(textView.isFocused()) {
          break;
        } else {
          lastTextPos = pos;
        }
      }
    }
    if(pos >= count) {
      // 没有获得焦点的文本项时，使用最后一个文本项的位置
      pos = lastTextPos;
    }
    // With no text child at all, nothing is inserted and no save is reported.
    if(textView!=null){
      int startPos = 0;
      EditText editText = textView.getEditText();
      // Images go at the end of the text, unless the edit box has focus, in which case they go at
      // the cursor start.
      startPos = editText.getText().toString().length();
      if(editText.isFocused()) {
        startPos = editText.getSelectionStart();
      }
      // Images are inserted as their string forms; refreshContent then reads the text back and
      // rebuilds the items and views from it.
      editText.getText().insert(startPos, getImagePlace(elements));
      // 每张图片使滚动位置后移两项
      pos += elements.length * 2;
      refreshContent();  // 刷新内容
      if(contentItemListener!=null){
        contentItemListener.onSaveComplete();
      }
      handler.postDelayed(new ScrollToPositionTask(this, pos), 100);
    }
  }

  /**
   * 将图片对象变成字符串
   * @return
   */
  private String getImagePlace(NoteImage... elements){
    // Joins each image's string form in argument order; with no images the result is empty.
    StringBuilder builder = new StringBuilder();
    for(NoteImage noteImage : elements) {
      builder.append(noteImage.getString());
    }
    return builder.toString();
  }
  
  /**
   * 比对资源表，把没有用到的图片给删除掉
   * @param usedImages 仍在使用的图片
   */
  public void removeUnusedImages(List<NoteImage> usedImages){
    // The image at index i is kept when any entry of usedImages has getPosition() equal to i; the
    // rest are removed, scanning from the last index. Example: three images and used positions {0,
    // 2} remove image 1.
    ContentItems contentItems = getContentItems();
    List<NoteImage> images = contentItems.getNoteImages();
    for(int i = images.size()-1; i>=0; i--){
      NoteImage image = images.get(i);
      boolean used = false;  // 是否有使用
      for(NoteImage chinldImage : usedImages){
        if(chinldImage.getPosition() == i){
          used = true;
          break;
        }
      }
      if(!used){
        contentItems.remove(image);
      }
    }
    // After the removals, the items are merged, the children are rebuilt and the listener is asked
    // to save.
    contentItems.updateItems();  // 合并内容

    setContentItems(contentItems);
    if(contentItemListener != null){
      contentItemListener.onSaveComplete();  // 保存结果
    }
  }
  
  /**
   * 刷新下内容。主要是为了保存和更新子对象
   */
  public void refreshContent(){
    // Syncs edited text first, so typing is not lost when the views are rebuilt from the merged
    // items.
    ContentItems contentItems = getContentItems();
    contentItems.updateItems();  // 合并内容,
    setContentItems(contentItems);  // 重设内容.
  }
  
  /**
   * 删除指定项, 并且将焦点移到上一个子项
   * @param itemPos
   */
  public void removeItem(int itemPos){
    // itemPos indexes the item list after the edited text has been synced; ScrollToPreviousTask
    // receives the removed index 100 ms after the rebuild.
    ContentItems contentItems = getContentItems();
    contentItems.remove(itemPos);
    contentItems.updateItems();  // 合并内容
    setContentItems(contentItems);  // 重新设置内容
    if(contentItemListener != null){
      contentItemListener.onSaveComplete();  // 保存结果
    }
    handler.postDelayed(new ScrollToPreviousTask(this, itemPos), 100);
  }
  
  /**
   * 打开图片查看器
   */
  public void openImageViewer(int imgPos, String imgUrl){
    // An empty URL opens nothing. While the URLs are collected, each image's position is reset to
    // its list index.
    if(TextUtils.isEmpty(imgUrl)) return;
    ContentItems contentItems = getContentItems();
    List<NoteImage> images = contentItems.getNoteImages();
    ArrayList<String> imageUrlList = new ArrayList<String>();
    int matchedPos = 0;
    for(int i=0; i<images.size(); i++){
      NoteImage image = images.get(i);
      image.setPosition(i);
      String url = image.getImgUrl();
      imageUrlList.add(url);
      if(imgUrl.equals(url)){  // 定位图片
        // The last image whose URL matches wins, so for URLs [a, b, a] and imgUrl a with imgPos
        // -1, the offset is 2; with no match it stays 0.
        matchedPos = i;
      }
    }
    if(imgPos<0) imgPos = matchedPos;
    
    Bundle bundle = new Bundle();
    bundle.putInt("offset", imgPos);
    bundle.putStringArrayList("imageUrlList", imageUrlList);

    // The offset and the URL list travel to the viewer activity inside a Bundle stored under the
    // extra key args.
    Intent intent = new Intent(getContext(), TopicImageViewerActivity.class);
    intent.putExtra("args", bundle);
    getContext().startActivity(intent);
  }
  
  /**
   * 收集出可复用的认View
   */
  private void collectReusableViews() {
    // Both pools are cleared first, so only views from the current children are offered for reuse.
    imageViews.clear();
    textViews.clear();
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof NoteImageView) {
        NoteImageView imageView = (NoteImageView) view;
        imageViews.add(imageView);
      } else if (view instanceof NoteTextItemView) {
        NoteTextItemView textView = (NoteTextItemView) view;
        textViews.add(textView);
      }
    }
  }

  /**
   * 查找可复用的{@link NoteImage} View.
   * @param noteImage
   * @return
   */
  private NoteImageView findReusableImageView(NoteImage noteImage) {
    for (NoteImageView imageView : imageViews) {
      NoteImage image = imageView.getNoteImage();
      // Requiring no parent keeps one view from being returned twice when two equal images appear
      // in the same rebuild.
      if (noteImage.equals(image) && imageView.getParent() == null) {
        return imageView;
      }
    }
    return null;
  }

  public void setFocusPos(int focusPos) {
    // Focuses without showing the soft keyboard.
    focusItem(focusPos, false);
  }
  
  public void focusItem(int focusPos, boolean bShowSoftInput) {
    focusItemWithOptions(focusPos, bShowSoftInput, false);
  }

  public void focusItemWithOptions(int focusPos, boolean bShowSoftInput, boolean bPreventSelect) {
    if (ContextUtil.isContextInvalid(getContext())) {
      return;
    }
    // A negative index means the last child. Only a text child can take focus: image children are
    // skipped, and so are out-of-range indices, where getChildAt returns null.
    if (focusPos < 0) {
      focusPos = getChildCount() - 1;
    }
    if (focusPos >= 0) {
      View view = getChildAt(focusPos);
      if (view != null && view instanceof NoteTextItemView) {
        NoteTextItemView textItem = (NoteTextItemView) view;
        // Selection is allowed unless bPreventSelect is set, so the flag is passed inverted.
        textItem.requestEditFocus(!bPreventSelect);
        if (bShowSoftInput) {
          textItem.showKeyboard(textItem.getEditText());
        }
      }
    }
  }
  
  /**
   * 设置笔记事件监听器. 用于笔记事件的交互.
   * @param contentItemListener
   */
  public void setContentItemListener(NoteEventListener contentItemListener) {
    // Reaches existing children only on the next rebuild, because reloadChildren is what hands the
    // listener to them.
    this.contentItemListener = contentItemListener;
  }
}
