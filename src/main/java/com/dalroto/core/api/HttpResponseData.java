/*
 * Carries one HTTP reply's status code and body text, both set only by the constructor, since no
 * setter exists; ApiSample parses the body as JSON.
 */
package com.dalroto.core.api;

/**
 * Status code and body of one HTTP reply.
 */
public class HttpResponseData {
    private int statusCode;
    private String response;

    public HttpResponseData(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
