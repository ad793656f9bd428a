/*
 * Holds the answer about which password form to show; Gson fills the private fields by name from
 * the JSON.
 */
package com.elnoren.mobile.settings.loader;

/**
 * Which password form the account gets: {"result":0|1,...}, 0 to set a first password, 1 to
 * change it (with the old one); 2 or -1 when that can't be told, with "mes" or "errorMsg".
 */
public class GetSetPwdModifyResult {

    private int result;
    private String mes;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getMes() {
        return mes;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Built by the loader when no answer could be read; result -1 keeps it apart from the 0 and 1
     * answers.
     */
    static GetSetPwdModifyResult failed(String errorMsg) {
        GetSetPwdModifyResult result = new GetSetPwdModifyResult();
        result.result = -1;
        result.errorMsg = errorMsg;
        return result;
    }
}
