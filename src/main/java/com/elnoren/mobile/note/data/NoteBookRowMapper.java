/*
 * Builds a NoteBook from a note_book2 row by copying each column into the bean; mapRow only
 * delegates to toNoteBook. sort, level and subFolderCount get extra handling so the bean always
 * has usable values.
 */
package com.elnoren.mobile.note.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.NoteBook;

final class NoteBookRowMapper extends BaseRowMapper {
    NoteBookRowMapper() {
    }

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return toNoteBook(cursor);
    }

    public NoteBook toNoteBook(Cursor cursor) throws SQLiteException {
        NoteBook nb = new NoteBook();
        nb.setCid(getString(cursor, "local_id"));
        nb.setName(getString(cursor, "name"));
        nb.setIntroduce(getString(cursor, "introduce"));
        nb.setVersion(getInt(cursor, "version_code"));
        nb.setEditStatus(getInt(cursor, "edit_status"));
        nb.setOpenedState(getInt(cursor, "open"));
        nb.setTop(getInt(cursor, "stick"));
        nb.setFriendsGroupIds(getString(cursor, "friends_groupid"));
        nb.setCircleGroupIds(getString(cursor, "circle_groupids"));
        nb.setGroupInfos(getString(cursor, "group_infos"));
        nb.setPcid(getString(cursor, "p_cid"));
        // sort is stored as text; if it cannot be parsed, the stack trace is printed and 0 is
        // used.
        double sort = 0.0d;
        try {
            sort = Double.parseDouble(getString(cursor, "sort"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        nb.setSort(sort);
        nb.setLevel(getInt(cursor, "level"));
        // Any level below 1, including a 0 read for the column, is raised to 1.
        if (nb.getLevel() < 1) {
            nb.setLevel(1);
        }
        // subFolderCount is produced by the subquery in NoteBookDao's listSubNoteBooks and
        // searchNoteBooks.
        nb.setSubNoteBookCount(getInt(cursor, "subFolderCount"));
        nb.setCreateTime(getLong(cursor, "create_time"));
        nb.setUpdateTime(getLong(cursor, "update_time"));
        return nb;
    }
}
