package com.elnoren.mobile.editor.bean;

import java.util.ArrayList;

/** The course cards the editor loads ("data" of the knowledge answer): a list of EditorDataInfo. */
public class EditorDataInfoList extends ArrayList<EditorDataInfo> {
}
