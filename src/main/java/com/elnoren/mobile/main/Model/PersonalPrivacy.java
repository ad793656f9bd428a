/*
 * Plain mutable bean with a getter and setter per field. Ints never set stay 0, so an unset status
 * is not 1.
 */
package com.elnoren.mobile.main.Model;

/**
 * One privacy item of a user, as the privacy API sends it: the item's code (32 is the visit
 * record), its name, and status 1 when it is open to others.
 */
public class PersonalPrivacy {
    private int code;
    private String name;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
