package com.teldara.http;

/** The app's name for loopj's request params (android-async-http 1.4.4). */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
