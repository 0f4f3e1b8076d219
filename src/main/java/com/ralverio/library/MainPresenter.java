/*
 * Presenter contract that starts network calls for the view and toggles a progress indicator. Each
 * call is tagged with a code that returns with its result.
 */
package com.ralverio.library;

import java.util.Map;

public interface MainPresenter {

    void onResume();
    void onDestroy();
    void loadData(String url, int tag_code);
    void loadData(String url, int tag_code, String json);
    void loadData(String url, int tag_code, String json, Map<String, String> headerList);
    void loadData(String url, int tag_code, Map<String, String> headerList);
    void updateData(String url, String json, int tag_code);
    void setShowProgress(boolean b);

}
