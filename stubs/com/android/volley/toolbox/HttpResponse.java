// Stand-in for Volley's com.android.volley.toolbox.HttpResponse, which Volley 1.0.19 lacks;
// activity_account_list only declares a field of it.
package com.android.volley.toolbox;

/**
 * Empty in this stub, unlike Volley's HttpResponse, which carries a status code, headers and
 * content.
 */
public class HttpResponse {
}
