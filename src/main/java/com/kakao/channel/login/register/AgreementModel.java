package com.kakao.channel.login.register;

import com.kakao.base.compatibility.KeepClassFromProguard;

/**
 * The terms of GET /sp/agreement: the pages TermsDetailLayout opens (terms, privacy policy,
 * privacy agreement) and their short forms.
 */
public class AgreementModel implements KeepClassFromProguard {
    String termsAgreementUrl;
    String privacyUrl;
    String privacyAgreementUrl;
    String shortenTerms;
    String shortenPrivacy;

    public String getTermsAgreementUrl() {
        return termsAgreementUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getShortenTerms() {
        return shortenTerms;
    }

    public String getShortenPrivacy() {
        return shortenPrivacy;
    }
}
