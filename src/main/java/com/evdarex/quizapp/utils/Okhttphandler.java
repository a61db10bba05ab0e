package com.evdarex.quizapp.utils;

import com.evdarex.config.ApplicationSetting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous HTTP for the worker threads. Whatever host a URL names, the request goes to its path
 * and query on ApplicationSetting.API_SERVER, the one backend.
 */
public class Okhttphandler {

	private static final OkHttpClient client = new OkHttpClient();

	/** POSTs params as a form and returns the reply body. */
	public static String POSTText(String url, HashMap<String, String> params) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.add(param.getKey(), param.getValue());
			}
		}
		return call(new Request.Builder().url(onApiServer(url)).post(form.build()).build());
	}

	/** GETs the URL with params added to its query and returns the reply body. */
	public static String GETText(String url, HashMap<String, String> params) throws IOException {
		HttpUrl.Builder builder = onApiServer(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.addQueryParameter(param.getKey(), param.getValue());
			}
		}
		return call(new Request.Builder().url(builder.build()).build());
	}

	private static HttpUrl onApiServer(String url) {
		HttpUrl server = HttpUrl.get(ApplicationSetting.API_SERVER);
		return HttpUrl.get(url.trim()).newBuilder().scheme(server.scheme()).host(server.host())
				.port(server.port()).build();
	}

	private static String call(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		try {
			return response.body().string();
		} finally {
			response.close();
		}
	}
}
