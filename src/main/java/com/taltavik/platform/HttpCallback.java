package com.taltavik.platform;

/** The answer to DialogService.request; null means the request failed. */
public interface HttpCallback {
    void onResponse(String response);
}
