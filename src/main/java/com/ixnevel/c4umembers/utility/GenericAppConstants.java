/*
 * Holds the client-info service address, built by appending the GetClientInfo path to a private
 * base, and a company code.
 */
package com.ixnevel.c4umembers.utility;

public class GenericAppConstants {
    //<---------- Service URL Paths---------->
    private static final String CLIENT_INFO_BASE_URL = "http://clientservice.example/CommonWS.svc";

    public static final String CLIENT_INFO_URL = CLIENT_INFO_BASE_URL
            + "/GetClientInfo";

    // Companies
    public static final String COMPANY_CODE = "NOH";
}
