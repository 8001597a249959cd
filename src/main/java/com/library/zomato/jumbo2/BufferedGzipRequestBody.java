/*
 * Request body that replays gzip bytes already written into an Okio buffer, so its length is known
 * before sending; the content type still comes from the uncompressed body held by the gzip
 * wrapper.
 */
package com.library.zomato.jumbo2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

/**
 * RequestBody with buffer + gzipped version of body
 */
public final class BufferedGzipRequestBody extends RequestBody {
    public final Buffer buffer;
    public final GzipRequestBody gzipBody;

    public BufferedGzipRequestBody(final GzipRequestBody gzipBody, final Buffer buffer) {
        this.gzipBody = gzipBody;
        this.buffer = buffer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaType contentType() {
        return gzipBody.delegate.contentType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long contentLength() {
        return buffer.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // snapshot copies the bytes without consuming the buffer, so the body can be written more
        // than once.
        sink.write(buffer.snapshot());
    }
}
