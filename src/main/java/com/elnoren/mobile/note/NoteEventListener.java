/*
 * Base listener for note, image, feed and people events whose methods all have empty bodies, so a
 * subclass overrides only the callbacks it needs. The boolean callbacks all return false here.
 */
package com.elnoren.mobile.note;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.note.widget.NoteImageView;
import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

public class NoteEventListener {
    public void onTextSelected(NoteText text, int pos) {

    }

    public void onImageSelected(NoteImage image, int pos) {
    }

    public void onEditStart() {
    }

    public void onPageChanged(int page) {
    }

    public void onImageLongPressed(NoteImage img, int pos) {
    }

    public void onEditEnd() {
    }

    public void onImageDeleted(NoteImage img) {
    }

    public void onSaveComplete() {
    }

    /**
     * Like the other boolean callbacks, returns false unless overridden.
     */
    public boolean onTextLongPressed(NoteText text, int pos) {
        return false;
    }

    public boolean onImageLongClick(NoteImage img, int pos) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onImageMenuClick(NoteImage img, int pos) {
        return false;
    }

    public void onNoteSelected(NoteInfo info) {
    }

    public void onTitleChanged(String oldTitle, String newTitle) {
    }

    public void onNoteLongPressed(NoteInfo info) {
    }

    /**
     * The onDynamic callbacks each receive the feed entry acted on; onDynamicViewClick also
     * receives the clicked view.
     */
    public void onDynamicSelected(DynamicDataInfo info) {
    }

    public void onDynamicLongPressed(DynamicDataInfo info) {

    }

    public void onDynamicShared(DynamicDataInfo info) {
    }

    public void onDynamicLiked(DynamicDataInfo info) {

    }

    public void onDynamicCommented(DynamicDataInfo info) {

    }

    public void onDynamicDeleted(DynamicDataInfo info) {

    }

    public void onDynamicReported(DynamicDataInfo info) {

    }

    public void onDynamicFollowed(DynamicDataInfo info) {

    }

    public void onDynamicViewClick(DynamicDataInfo info, View view) {

    }

    public void onDynamicHidden(DynamicDataInfo info) {

    }

    public void onDynamicPinned(DynamicDataInfo info) {

    }

    /** The group or notebook where the item was posted is tapped. */
    public void onGroupClick(DynamicDataInfo info) {
    }

    // The people of a feed row: its author, the group's creator, who read it.

    public void onAvatarClick() {
    }

    /**
     * Overloads the no-argument onAvatarClick; a subclass that overrides one overload does not
     * receive calls made to the other.
     */
    public void onAvatarClick(NoteInfo note) {
    }

    public void onCreatorClick(NoteInfo note) {
    }

    public void onCreatorFilterClick(NoteInfo note) {
    }

    public void onTopicCreatorClick(Topic4Newest topic) {
    }

    public void topicAvatarClick(Topic4Newest topic) {
    }

    /**
     * The two overloads take either a NoteInfo or a Topic4Newest, together with a read count and
     * the hosting activity; both do nothing here.
     */
    public void showReadInfoActivity(NoteInfo note, int readPersonCount, BaseActivity2 activity) {
    }

    public void showReadInfoActivity(Topic4Newest topic, int readPersonCount, BaseActivity2 activity) {
    }

    // The content of a note being shown or edited.

    public void onContentClick() {
    }

    /** True when the long click was used. */
    public boolean onContentLongClick() {
        return false;
    }

    /**
     * Receives the image view being dragged and does nothing here.
     */
    public void onItemDragging(NoteImageView view) {
    }
}
