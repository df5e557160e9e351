/*
 * Volley request that sends its params as form fields and turns the JSON reply into an instance of
 * the given class with one shared Gson. Parsing runs in parseNetworkResponse on Volley's worker
 * thread; deliverResponse then hands the finished object to the listener on the main thread, and
 * parse failures go to the error listener instead.
 */
package com.jalnotix.devices.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

/** Sends params as form fields and parses the JSON answer into an object of the given class. */
public class ObjRequest<T> extends Request<T> {
	private static final Gson GSON = new Gson();
	private final Class<T> mClazz;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	public ObjRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the reply's Content-Type header, with UTF-8 when that header
			// names none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(GSON.fromJson(json, mClazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, malformed JSON included, becomes a ParseError for the error listener
			// rather than an exception on the worker thread.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
