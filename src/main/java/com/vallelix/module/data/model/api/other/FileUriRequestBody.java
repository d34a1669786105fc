/*
 * Streams the content behind a content Uri as an OkHttp request body. The constructor works out
 * the size once and caches it. It first reads the stat size of a read-only file descriptor. If
 * opening that throws IOException, it falls back to the OpenableColumns.SIZE query column, and
 * then to the length of a File at the Uri path. contentLength reports that cached value, where -1
 * means unknown. writeTo opens a new input stream on each call and copies all of it into the sink.
 */
package com.vallelix.module.data.model.api.other;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUriRequestBody extends RequestBody {
    private static final String TAG = FileUriRequestBody.class.getSimpleName();

    private final ContentResolver contentResolver;
    private final Uri uri;

    @Nullable
    private final MediaType contentType;

    /**
     * Either a positive byte count or -1. It is fixed at construction, so later changes to the
     * content are not reflected.
     */
    private final long fileSize;

    public FileUriRequestBody(@Nullable MediaType contentType, ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri == null");
        }

        this.contentType = contentType;
        this.contentResolver = contentResolver;
        this.uri = uri;
        this.fileSize = getFileSize(contentResolver, uri);
    }

    /**
     * The descriptor and cursor are closed on every path that opens them, which is why the recycle
     * lint warning is suppressed.
     */
    @SuppressLint("Recycle")
    private long getFileSize(ContentResolver contentResolver, Uri uri) {
        long result = -1;
        try {
            ParcelFileDescriptor file = contentResolver.openFileDescriptor(uri, "r");
            // If openFileDescriptor returns null without throwing, no fallback runs and result
            // stays at -1.
            if (file != null) {
                result = file.getStatSize();
                file.close();
            }
        } catch (IOException e) {
            Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);

            // The cursor is read only when it has a first row, and column 0 is the single SIZE
            // column requested in the projection.
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    result = new File(uri.getPath()).length();
                } catch (SecurityException e1) {
                    // Size stays unknown
                }
            }
        }
        // Any non-positive size becomes -1. A 0-byte item or a missing File path (length 0) is
        // therefore reported as unknown length rather than 0.
        return result > 0 ? result : -1L;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return fileSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // A new stream is opened for each writeTo call, so the body can be written more than
            // once, for example on a retry.
            InputStream is = contentResolver.openInputStream(uri);

            if (is != null) {
                source = Okio.source(is);
                sink.writeAll(source);
            }
        } finally {
            // Closing the Okio source also closes the wrapped input stream.
            Util.closeQuietly(source);
        }
    }
}
