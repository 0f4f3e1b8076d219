/*
 * Connects a MainView to the network layer. Each load or update call first checks connectivity,
 * may show a progress view, then delegates to DownloadImpl, which reports back to this object as
 * its listener. The callbacks hide the progress view and forward the result or message to the view
 * with the same tag code. When offline, no request is made and the view gets a connection error
 * with status 205 instead. After onDestroy the view is cleared, so later results are dropped, but
 * the progress view is still hidden.
 */
package com.ralverio.library;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MainPresenterImpl implements  MainPresenter, Download.OnFinishedListener {


    private ProgressView progressView;
    private MainView mainView;
    private NetworkStatus networkStatus;
    private Download download;
    /**
     * Off by default, so the progress view stays hidden unless setShowProgress(true) is called
     * before a request starts.
     */
    private boolean showProgress = false;
    /**
     * Status code sent to the view when a call is skipped because there is no connection.
     */
    int noNetworkStatus = 205;
    public MainPresenterImpl(Context context, MainView mainView) {
        this.mainView = mainView;
        networkStatus = new NetworkStatus(context);
        // This presenter is the download listener, so every request's outcome returns to onSuccess
        // or onFailure here.
        download = new DownloadImpl(context, this);
        progressView = new ProgressView(context, "Loading...");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Clearing the view makes later callbacks skip it, but requests already queued are not
        // cancelled here.
        mainView = null;

    }
    @Override
    public void loadData(String url, int tag_code, String json) {
        if(networkStatus.isConnectingToInternet()) {
            if (download != null) {
                showProgressView();
                Log.i("Upload Data :", json);
                download.downloadData(url, tag_code, json);
            }

        } else {
            if(mainView != null) {
                mainView.showMessage(tag_code, "Connection Error",noNetworkStatus);
            }
        }
    }

    @Override
    public void updateData(String url, String json, int tag_code) {
        if(networkStatus.isConnectingToInternet()) {
            if (download != null) {
                showProgressView();
                Log.i("Upload Data :", json);
                download.updateData(url, json, tag_code);
            }

        } else {
            if(mainView != null) {
                mainView.showMessage(tag_code, "Connection Error",noNetworkStatus);
            }
        }
    }

    @Override
    public void loadData(String url, int tag_code) {
        if(networkStatus.isConnectingToInternet()) {
            if (download != null) {
                showProgressView();
                download.downloadData(url, tag_code);
            }

        } else {
            if(mainView != null) {
                mainView.showMessage(tag_code, "Connection Error", noNetworkStatus);
            }
        }
    }
    @Override
    public void loadData(String url, int tag_code, Map<String, String> headerList) {
        if(networkStatus.isConnectingToInternet()) {
            if (download != null) {
                showProgressView();
                download.downloadData(url, tag_code, headerList);
            }

        } else {
            if(mainView != null) {
                mainView.showMessage(tag_code, "Connection Error", noNetworkStatus);
            }
        }

    }
    @Override
    public void onSuccess(int tag_code, String result) {
        hideProgressView();
        if(mainView != null) {
            mainView.onSuccessResult(result, tag_code);
        }
    }

    @Override
    public void onFailure(int tag_code, String message, int StatusCode) {
        hideProgressView();
        if(mainView != null) {
            // Forwards the failure's message and status: a server code, 400 when no reply arrived,
            // or 200 for a null body.
            mainView.showMessage(tag_code, message, StatusCode);
        }
    }

    public MainView getMainView() {
        return mainView;
    }

    public void showProgressView() {
        if(showProgress && progressView != null) {
            progressView.show();
        }
    }

    public void hideProgressView() {
        // Called on every outcome, even when the view was never shown because showProgress was
        // false.
        if(progressView != null) {
            progressView.cancel();

        }

    }

    @Override
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public void loadData(String url, int tag_code, String json, Map<String, String> headerList) {
        if(networkStatus.isConnectingToInternet()) {
            if (download != null) {
                showProgressView();
                Log.i("Upload Data :", json);
                download.downloadData(url, tag_code, json, headerList);
            }

        } else {
            if(mainView != null) {
                mainView.showMessage(tag_code, "Connection Error",noNetworkStatus);
            }
        }
    }
}
