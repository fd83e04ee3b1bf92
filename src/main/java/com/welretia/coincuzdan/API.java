/*
 * One Volley request queue, built with no cache over an HttpURLConnection stack and started in the
 * constructor, carries both GET helpers; getInstance creates the shared instance on its first call
 * and returns that same one afterwards.
 */
package com.welretia.coincuzdan;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the market and exchange-rate requests through one Volley queue. Answers arrive on the main
 * thread.
 */
public class API {

    private static API mInstance = null;
    private final RequestQueue queue;

    public API() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Without start no dispatcher threads run, so added requests would never be sent.
        queue.start();
    }

    public static synchronized API getInstance() {
        if (mInstance == null) {
            mInstance = new API();
        }
        return mInstance;
    }

    // path follows Sabitler.API_URL.Piyasa, e.g. "markets?vs_currency=usd&page=1".
    public void GetArray(String path, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The base is read on every call, so a changed Sabitler.API_URL.Piyasa applies to later
        // requests.
        queue.add(new JsonArrayRequest(Request.Method.GET, Sabitler.API_URL.Piyasa + path, null, listener, errorListener));
    }

    /**
     * The url is requested exactly as given, without the prefix that GetArray adds.
     */
    public void GetObject(String url, Response.Listener<JSONObject> listener) {
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, listener, null));
    }
}
