package com.teldara.http;

/** The app's name for loopj's client (android-async-http 1.4.4). */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
