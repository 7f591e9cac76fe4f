package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

/**
 * Stand-in for the Tencent search service (a geocoding web service that can't be had here):
 * receives the answer to a request, on the main thread.
 */
public interface HttpResponseListener {

	void onSuccess(int statusCode, Header[] headers, BaseObject object);

	void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
