package com.kakao.base.compatibility;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * API Level 29 (Android Q버전)부터 사용하는 소스 저장.
 */
/*package*/ class APILevel29Compatibility extends APILevel8Compatibility{
	// Thumbnails are not created on this API level.
	@Override
	public void createThumbnails(ContentResolver resolver, Uri imgUri){
	}
}
