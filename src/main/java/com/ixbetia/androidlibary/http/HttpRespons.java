package com.ixbetia.androidlibary.http;

/**
 * What HttpRequester read back: the body and the Set-Cookie header (null when there is none).
 */
public class HttpRespons {
    private String content;
    private String cookie;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
