/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network;

import com.kakao.network.response.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends an IRequest over HTTP on the calling thread. GET and DELETE carry the params in the query;
 * other methods send them form-encoded in the body. Any status comes back as ResponseData; only a
 * failed connection throws.
 */
public class NetworkTask {

    public ResponseData request(IRequest request) throws IOException {
        String encoding = request.getBodyEncoding() != null ? request.getBodyEncoding() : "UTF-8";
        String method = request.getMethod();
        String query = encode(request.getParams(), encoding);
        boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
        String url = request.getUrl();
        if (inQuery && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (!inQuery) {
                byte[] body = query.getBytes(encoding);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return new ResponseData(status, read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params, String encoding) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(param.getValue(), encoding));
            }
        }
        return builder.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
