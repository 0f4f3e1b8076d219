/*
 * Runs HTTP calls through Volley string requests and reports each outcome to the single listener
 * given at construction. Each public method builds a StringRequest and attaches a success and an
 * error callback that pass the caller's request code to the listener. It then queues the request
 * through AppSingleton under one shared tag. The GET variants send no body, while the POST and PUT
 * variants send the JSON text as the body with a JSON content type. Results come back only through
 * the listener, never as return values.
 */
package com.ralverio.library;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class DownloadImpl implements Download {

    /**
     * Every request queued by this class carries this same tag.
     */
    String REQUEST_TAG = "com.ralverio.library.volleyStringRequest";
    /**
     * Receives every success and failure callback from the requests this instance makes.
     */
    private OnFinishedListener listener;
    /**
     * Passed to AppSingleton on each call to reach the request queue.
     */
    private Context context;

    public DownloadImpl(Context context, OnFinishedListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void downloadData(String url, final int request_code) {
        // Plain GET that sets no custom headers or body beyond Volley's defaults.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A null response string is reported as a failure with status 200 rather than as a
                // success.
                if (response != null) {
                    listener.onSuccess(request_code, response);
                } else {
                    listener.onFailure(request_code, "Failed to get data", 200);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the server's status code when the error carries a network response, and
                // reports 400 when no reply was received at all.
                listener.onFailure(request_code, "Connection Error", error.networkResponse != null ? error.networkResponse.statusCode : 400);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns an empty parameter map, so no form parameters are added.
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }

        };
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, REQUEST_TAG);
    }

    @Override
    public void downloadData(String url, final int request_code, Map<String, String> headerList) {
        // Same GET as the two-argument form, but the caller's map becomes the request headers.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    listener.onSuccess(request_code, response);
                } else {
                    listener.onFailure(request_code, "Failed to get data", 200);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(request_code, "Connection Error", error.networkResponse != null ? error.networkResponse.statusCode : 400);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                // The map is returned as given, with no default headers merged in.
                return headerList;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, REQUEST_TAG);
    }

    @Override
    public void downloadData(String url, final int request_code, final String json, Map<String, String> headerList) {
        // POST with a JSON body and caller-supplied headers.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    listener.onSuccess(request_code, response);
                } else {
                    listener.onFailure(request_code, "Failed to get data", 200);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Connection Error";
                // Starts from the generic message and swaps in the raw server error body. If there
                // is no network response, the resulting exception is caught and the generic text
                // is kept.
                try {
                    // Decodes with the platform's default charset, and an empty error body gives
                    // an empty message.
                    errorMessage = new String(networkResponse.data);
                } catch (Exception e) {
                }
                // The status falls back to 400 when there was no network response, as in the GET
                // variants.
                listener.onFailure(request_code, errorMessage, error.networkResponse != null ? error.networkResponse.statusCode : 400);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the JSON text as the whole request body, encoded with the platform's
                // default charset.
                return json.getBytes();
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                // Returned as given, so the request carries exactly the caller's headers.
                return headerList;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, REQUEST_TAG);
    }


    @Override
    public void downloadData(String url, final int request_code, final String json) {
        // POST with a JSON body and no custom headers, while the content type below still marks
        // the body as JSON.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    listener.onSuccess(request_code, response);
                } else {
                    // Unlike the other variants, a null response here reports the generic
                    // connection message, still with status 200.
                    listener.onFailure(request_code, "Connection Error", 200);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Connection Error";
                try {
                    // The generic message is kept when there is no network response or its data is
                    // null, because the thrown exception is caught and ignored.
                    errorMessage = new String(networkResponse.data);
                } catch (Exception e) {
                }
                listener.onFailure(request_code, errorMessage, error.networkResponse != null ? error.networkResponse.statusCode : 400);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, REQUEST_TAG);

    }

    @Override
    public void updateData(String url, final String json, final int request_code) {
        // PUT with a JSON body. Its error path reports only the generic message, not the server's
        // error body as the POST variants do.
        StringRequest strReq = new StringRequest(Request.Method.PUT,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    listener.onSuccess(request_code, response);
                } else {
                    listener.onFailure(request_code, "Failed to get data", 200);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(request_code, "Connection Error", error.networkResponse != null ? error.networkResponse.statusCode : 400);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, REQUEST_TAG);
    }


}
