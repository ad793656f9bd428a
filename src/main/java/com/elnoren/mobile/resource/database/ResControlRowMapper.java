/*
 * Turns the row at a cursor's current position into a ResControl. It reads each column by the name
 * constants of ResControlTable, using the base mapper's getString and getInt helpers. mapRow is
 * the generic entry point and only delegates to toResControl.
 */
package com.elnoren.mobile.resource.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.resource.ResControl;

class ResControlRowMapper extends BaseRowMapper {
    final ResControlDao dao;

    ResControlRowMapper(ResControlDao dao) {
        this.dao = dao;
    }

    @Override
    public Object mapRow(Cursor cur) throws SQLiteException {
        return toResControl(cur);
    }

    /**
     * Reads the current row only and never moves the cursor, so the caller must position it first.
     */
    public ResControl toResControl(Cursor cur) throws SQLiteException {
        ResControl t = new ResControl();
        t.setAccountKey(getString(cur, ResControlTable.accountKeyColumn));
        // available, loginId and needLogin are stored as integer columns and are read back with
        // getInt; the other fields are read as strings.
        t.setAvailable(getInt(cur, ResControlTable.availableColumn));
        t.setCataid(getString(cur, ResControlTable.cataIdColumn));
        t.setCataName(getString(cur, ResControlTable.cataNameColumn));
        t.setLoginId(getInt(cur, ResControlTable.loginIdColumn));
        t.setLoginUrl(getString(cur, ResControlTable.loginUrlColumn));
        t.setNeedLogin(getInt(cur, ResControlTable.needLoginColumn));
        t.setOtherConfig(getString(cur, ResControlTable.otherConfigColumn));
        // The usableUrl column is the one that feeds setUsable.
        t.setUsable(getString(cur, ResControlTable.usableUrlColumn));
        return t;
    }
}
