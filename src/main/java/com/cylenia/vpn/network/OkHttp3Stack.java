/*
 * Adapts Volley's request execution onto an OkHttp client: executeRequest turns a Volley Request
 * into an okhttp3.Request, runs it synchronously on the injected client, and wraps the result as a
 * Volley HttpResponse. The whole response body is read into memory first, so the returned stream
 * is a ByteArrayInputStream over that array and the reported content length is the array's size.
 * Timeouts, interceptors and DNS all come from whoever builds the client passed to the
 * constructor.
 */
package com.cylenia.vpn.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An HttpStack implementation that wraps OkHttp3.
 */
public class OkHttp3Stack extends BaseHttpStack {
    public final OkHttpClient httpClient;

    public OkHttp3Stack(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // Build the OkHttp request
        byte[] requestBody = request.getBody();
        // The body is built once from Volley's bytes and content type and reused below; it stays
        // null when Volley supplies no body.
        RequestBody requestBodyR = requestBody != null
                ? RequestBody.create(request.getBody(), MediaType.parse(request.getBodyContentType()))
                : null;

        okhttp3.Request.Builder okRequestBuilder = new okhttp3.Request.Builder().url(request.getUrl());
        final int method = request.getMethod();
        // Any method without a case, such as HEAD, keeps this default and is sent as a GET.
        String httpMethod = "GET";
        switch (method) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                httpMethod = "GET";
                break;
            case Request.Method.POST:
                httpMethod = "POST";
                break;
            case Request.Method.PUT:
                httpMethod = "PUT";
                break;
            case Request.Method.DELETE:
                httpMethod = "DELETE";
                break;
            case Request.Method.PATCH:
                httpMethod = "PATCH";
                break;
        }

        RequestBody okRequestBody = null;
        // OkHttp rejects a null body for POST, PUT and PATCH, so an empty body with the request's
        // content type is substituted for them; DELETE may go bodiless and keeps null, and GET
        // always gets null.
        if (method == Request.Method.POST
                || method == Request.Method.PUT
                || method == Request.Method.DELETE
                || method == Request.Method.PATCH) {
            okRequestBody = requestBodyR != null || method == Request.Method.DELETE
                    ? requestBodyR
                    : RequestBody.create(new byte[0], MediaType.parse(request.getBodyContentType()));
        }
        okRequestBuilder.method(httpMethod, okRequestBody);

        for (Map.Entry<String, String> headerName : request.getHeaders().entrySet()) {
            okRequestBuilder.addHeader(headerName.getKey(), headerName.getValue());
        }

        // These are appended with addHeader after the request's own headers, so a name present in
        // both maps is sent twice rather than replaced.
        for (Map.Entry<String, String> headerName : additionalHeaders.entrySet()) {
            okRequestBuilder.addHeader(headerName.getKey(), headerName.getValue());
        }
        okhttp3.Request okRequest = okRequestBuilder.build();

        // Blocks the calling thread until the response arrives; network failures reach Volley as
        // IOException.
        Response okHttpResponse = httpClient.newCall(okRequest).execute();

        // bytes() reads the body to the end; a null body yields an empty array, giving a content
        // length of 0.
        byte[] responseBody = okHttpResponse.body() != null ? okHttpResponse.body().bytes() : new byte[0];

        int responseCode = okHttpResponse.code();

        List<Header> headers = new ArrayList<>();
        // toMultimap groups repeated header names, and each value becomes its own Header, so two
        // Set-Cookie lines give two entries.
        for (Map.Entry<String, List<String>> entry : okHttpResponse.headers().toMultimap().entrySet()) {
            for (String v : entry.getValue()) {
                headers.add(new Header(entry.getKey(), v));
            }
        }
        return new HttpResponse(responseCode, headers,
                responseBody.length,
                new ByteArrayInputStream(responseBody));
    }
}
