/*
 * Holds one URL, fixed when the package-private constructor sets it.
 */
package com.dranomex.leader.thexpo.providers;

public class Gallery {
    private final String mUrl;

    Gallery(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
