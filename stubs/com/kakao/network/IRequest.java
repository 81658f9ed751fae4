/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network;

import com.kakao.network.multipart.Part;

import java.util.List;
import java.util.Map;

/**
 * One HTTP request as NetworkTask sends it.
 */
public interface IRequest {
    String getMethod();

    String getUrl();

    Map<String, String> getParams();

    Map<String, String> getHeaders();

    List<Part> getMultiPartList();

    String getBodyEncoding();
}
