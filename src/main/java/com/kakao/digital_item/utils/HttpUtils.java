package com.kakao.digital_item.utils;

import java.util.Map;

/**
 * HTTP 요청 처리를 위한 유틸 클래스 입니다.
 */
public class HttpUtils {
    /**
     * HTTP Header에서 charset을 파싱합니다.
     *
     * @param headers 응답 헤더
     * @return charset
     */
    public static String parseCharset(final Map<String, String> headers) {
        // Only parameters after the first ";" are checked. The name must be exactly "charset", and
        // the value comes back unchanged. For example, "text/html; charset=EUC-KR" gives "EUC-KR".
        final String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        // Used when there is no Content-Type or no charset parameter.
        return"UTF-8";
    }
}
