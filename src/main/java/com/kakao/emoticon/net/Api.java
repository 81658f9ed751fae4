/*
 * Static entry points that each build one request object, send it, and wrap the raw ResponseData
 * in a typed response. Most calls go through request(), which picks the transport from the current
 * login state. When a Kakao account is connected with the KAKAO identity provider, the call is
 * handed to the auth module's network task, found by reflection; otherwise a plain NetworkTask
 * sends it. The config and featured-item calls skip that choice and use NetworkTask directly.
 * Reflection and I/O failures are not caught here but passed on to callers.
 */
package com.kakao.emoticon.net;

import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.auth.IdpType;
import com.kakao.emoticon.net.request.EmoticonConfigRequest;
import com.kakao.emoticon.net.request.EmoticonErrorLogRequest;
import com.kakao.emoticon.net.request.EmoticonInfoRequest;
import com.kakao.emoticon.net.request.EmoticonLogRequest;
import com.kakao.emoticon.net.request.FeaturedItemRequest;
import com.kakao.emoticon.net.request.ImageGetRequest;
import com.kakao.emoticon.net.request.MyItemsRequest;
import com.kakao.emoticon.net.response.ApiResponse;
import com.kakao.emoticon.net.response.EmoticonConfigResponse;
import com.kakao.emoticon.net.response.EmoticonInfoResponse;
import com.kakao.emoticon.net.response.EmoticonLogResponse;
import com.kakao.emoticon.net.response.FeaturedItemResponse;
import com.kakao.emoticon.net.response.ImageGetResponse;
import com.kakao.emoticon.net.response.MyItemsResponse;
import com.kakao.network.IRequest;
import com.kakao.network.NetworkTask;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Api {

    /**
     * Returns the raw ResponseData rather than a typed response object, so the caller handles the
     * result itself.
     */
    public static ResponseData requestSendErrorLog(final int code, final String message) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return request(new EmoticonErrorLogRequest(code, message));
    }

    public static EmoticonConfigResponse requestEmoticonConfig() throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException {
        // Sent through NetworkTask directly, even when a Kakao account is connected.
        return new EmoticonConfigResponse(new NetworkTask().request(new EmoticonConfigRequest()));
    }

    /**
     * The login check runs on every call and nothing is cached, so a login or logout between calls
     * switches the transport. Example: a connected account with IdpType.KAKAO takes the reflection
     * path, while a connected account with another identity provider, or no account at all, takes
     * NetworkTask.
     */
    private static ResponseData request(IRequest request) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ResponseData data;
        if (KakaoEmoticon.isConnectedKakaoAccount()
                && KakaoEmoticon.getIdpType() == IdpType.KAKAO) {

            // Kakao account requests go through the auth module's network task, looked up by reflection
            Class<?> clazz = Class.forName("com.kakao.auth.SingleNetworkTask");
            // Class.newInstance needs an accessible no-argument constructor. getDeclaredMethod
            // matches only a requestApi taking exactly one IRequest, so a changed signature shows
            // up as NoSuchMethodException.
            Object singleNetworkTask = clazz.newInstance();
            Method requestAPiMethod = clazz.getDeclaredMethod("requestApi", new Class[]{IRequest.class});

            // Exceptions thrown inside requestApi reach the caller wrapped in
            // InvocationTargetException, not as their original types.
            data = (ResponseData) requestAPiMethod.invoke(singleNetworkTask, new Object[]{request});
        } else {
            data = new NetworkTask().request(request);
        }
        return data;
    }

    public static EmoticonLogResponse requestSendLogs(final String path) throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new EmoticonLogResponse(request(new EmoticonLogRequest(path)));
    }

    public static MyItemsResponse requestMyItems(MyItemsRequest.Include include) throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new MyItemsResponse(request(new MyItemsRequest(include)));
    }

    public static EmoticonInfoResponse requestItemInfo(String itemId) throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ResponseData data = request(new EmoticonInfoRequest(itemId));

        return new EmoticonInfoResponse(data);
    }

    /**
     * Declares DownloadFailException in place of the status and body exceptions that the other
     * wrapped calls declare.
     */
    public static ImageGetResponse downloadItem(String imageUrl) throws ImageGetResponse.DownloadFailException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ResponseData data = request(new ImageGetRequest(imageUrl));

        return new ImageGetResponse(data);
    }

    /**
     * Like the config call, this bypasses request() and never goes through the auth module's
     * network task.
     */
    public static FeaturedItemResponse requestFeaturedItem(final String bundleId) throws ApiResponse.ApiResponseStatusError, ResponseBody.ResponseBodyException, IOException {
        return new FeaturedItemResponse(new NetworkTask().request(new FeaturedItemRequest(bundleId)));
    }

}
