/*
 * Multipart part that streams from an InputStream yet reports a fixed byte length, so the
 * multipart entity can state its total size up front instead of an unknown one.
 */
package com.beltatra.floatingyoutubepopupplayer.netConnection.helpers;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.InputStream;

/**
 * An upload body read from a stream whose length is known beforehand.
 */
public class InputStreamKnownSizeBody extends InputStreamBody {

    /**
     * Number of bytes the stream is expected to deliver. Nothing here checks it against what the
     * stream actually yields.
     */
    private final long length;

    public InputStreamKnownSizeBody(InputStream in, long length, ContentType contentType, String filename) {
        super(in, contentType, filename);
        this.length = length;
    }

    @Override
    public long getContentLength() {
        // Replaces the unknown length, -1, that InputStreamBody reports by default.
        return length;
    }
}
