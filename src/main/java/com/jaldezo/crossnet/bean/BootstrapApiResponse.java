/*
 * Read-only holder for a response envelope: a numeric code, a status flag, a message and the
 * BootstrapData payload, available through getters only.
 */
package com.jaldezo.crossnet.bean;

public class BootstrapApiResponse {
    private int code;
    private boolean status;
    private String msg;
    private BootstrapData data;

    public int getCode() {
        return this.code;
    }

    public BootstrapData getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public boolean isStatus() {
        return this.status;
    }
}
