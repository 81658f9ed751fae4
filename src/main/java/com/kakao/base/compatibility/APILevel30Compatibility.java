package com.kakao.base.compatibility;

/**
 * API Level 30 (Android R버전)부터 사용하는 소스 저장.
 */
/*package*/ class APILevel30Compatibility extends APILevel29Compatibility{
	@Override
	public String getPhoneNumberPermission(){
		// Null means no phone-number permission is requested from this level on.
		return null;
	}
}
