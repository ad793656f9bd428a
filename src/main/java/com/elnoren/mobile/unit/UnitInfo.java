/*
 * Serializable bean for an account's unit: id, name and dxfid, each a plain string with a getter
 * and a setter.
 */
package com.elnoren.mobile.unit;

import java.io.Serializable;

/**
 * The unit (school or library) an account belongs to: its id (the "fid"), name and dxfid.
 */
public class UnitInfo implements Serializable {

    /**
     * Kept fixed so that a serialized instance still reads back after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String dxfid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }
}
