/*
 * Receives presenter results and error messages, each tagged with its originating code.
 */
package com.ralverio.library;

public interface MainView {
    void onSuccessResult(String results, int tag_code);
    void showMessage(int tag_code, String msg, int statusCode);
}
