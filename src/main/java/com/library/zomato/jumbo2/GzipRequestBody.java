package com.library.zomato.jumbo2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Gzip request body to wrap existing request body, that can gzip the body data
 */
public final class GzipRequestBody extends RequestBody {

    public final RequestBody delegate;

    public GzipRequestBody(final RequestBody body) {
        delegate = body;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaType contentType() {
        // The gzip wrapper keeps the delegate's content type.
        return delegate.contentType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long contentLength() {
        return -1; // gzipped length is unknown up front
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        delegate.writeTo(gzipSink);
        // Closing flushes the gzip trailer. It also closes the sink passed in.
        gzipSink.close();
    }
}
