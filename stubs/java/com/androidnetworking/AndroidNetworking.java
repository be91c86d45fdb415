// Stand-in for android-networking's entry point (not served by any registry): multipart uploads
// only, built by ANRequest.MultiPartBuilder. Needs no initialize() call.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
