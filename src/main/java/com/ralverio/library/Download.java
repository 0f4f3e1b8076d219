/*
 * Contract for fetching or sending data by URL. Each call is tagged with a caller-chosen request
 * code, which comes back unchanged in the listener's success or failure callback.
 */
package com.ralverio.library;

import java.util.Map;

public interface Download {

    public interface OnFinishedListener {
        void onSuccess(int request_code, String result);
        void onFailure(int request_code, String message, int StatusCode);
    }
    void downloadData(String url, int request_code);
    void downloadData(String url, int request_code, Map<String, String> headerList);
    void downloadData(String url, int request_code, String json);
    void downloadData(String url, int request_code, String json, Map<String, String> headerList);
    void updateData(String url, String json, int request_code);
}
