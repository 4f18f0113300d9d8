package com.teldara.http;

/** The app's name for loopj's response handler (android-async-http 1.4.4). */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
