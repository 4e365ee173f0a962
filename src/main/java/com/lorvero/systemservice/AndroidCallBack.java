/*
 * Result callback for ShowDialog: onSuccess for confirm, onFail for refuse.
 */
package com.lorvero.systemservice;

public interface AndroidCallBack {
    public void onSuccess();
    public void onFail();
}
