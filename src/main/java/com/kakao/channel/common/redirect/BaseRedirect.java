package com.kakao.channel.common.redirect;

import android.content.Context;
import android.content.Intent;

/**
 * 앞 intent 수행 끝난 후 Redirect 할 Intent를 만드는 인터페이스.
 */
public interface BaseRedirect {
    /**
     * Builds the Intent to run next from the context and the intent that just finished.
     */
    Intent makeIntent(Context context, Intent intent);
}
