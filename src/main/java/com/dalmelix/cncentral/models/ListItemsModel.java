/*
 * Holds one entry for a list of items: a label, an int for the drawable, a clickable flag, a
 * message and a notification count, set through the constructor or the setters. Unlike the other
 * models it has no Gson annotations.
 */
package com.dalmelix.cncentral.models;

public class ListItemsModel {
    private String name;
    private int iv_drwable;
    private String msg;
    private boolean click;
    /**
     * The count is a plain int with no bounds check, so a negative value is stored as given.
     */
    private int tv_notifi_count;

    /**
     * Takes the clickable flag before the message, so the argument order differs from the field
     * order; swapping the two String-free and String arguments is caught by the compiler, but
     * passing the wrong int is not.
     */
    public ListItemsModel(String name, int drawable, boolean click,String msg, int notifi_count) {
        this.name = name;
        this.iv_drwable = drawable;
        this.click= click;
        this.msg=msg;
        this.tv_notifi_count=notifi_count;

    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIv_drwable() {
        return this.iv_drwable;
    }

    public void setIv_drwable(int iv_drwable) {
        this.iv_drwable = iv_drwable;
    }

    public boolean getClick() {
        return this.click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int gettv_notifi_count() {
        return this.tv_notifi_count;
    }

    public void settv_notifi_count(int count) {
        this.tv_notifi_count = count;
    }
}
