/*
 * Builds the server page addresses once, when the class loads, by joining the shared host with
 * fixed paths.
 */
package com.cw.super_.core.support;

import com.galtenor.kxqp.util.CommonData;

/** The web pages of the app's server: agreements, the new-user article, user info, private space info. */
public final class AgreementType {
    private static final String HOST = CommonData.multiOpenServerHostUrlSsl;

    /**
     * No separator is added between host and path, so the host string has to supply it.
     */
    public static final String SERVICE_PROTOCOL_URL = HOST + "agreement/service_protocol";
    public static final String PRIVACY_POLICY_URL = HOST + "agreement/privacy_policy";
    public static final String PRIVACY_SUMMARY_URL = HOST + "agreement/privacy_summary";
    public static final String NEW_USER_URL = HOST + "article/new_user";
    public static final String USER_INFO_URL = HOST + "user/info";
    /** The user's access token is appended. */
    public static final String PRIV_SPACE_INFO_URL = HOST + "priv_space/info?access_token=";

    /**
     * The private constructor prevents instances, since the class only holds constants.
     */
    private AgreementType() {
    }
}
