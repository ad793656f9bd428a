package com.elnoren.mobile.upload;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that tells its listener how many bytes have been sent so far.
 */
@SuppressWarnings("deprecation")
public class ProgressMultipartEntity2 extends MultipartEntity {

    /** Told the number of bytes written, as the body is sent. */
    public interface ProgressListener {
        void onProgress(long transferred);
    }

    private final ProgressListener listener;

    public ProgressMultipartEntity2(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public ProgressMultipartEntity2(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                count(len);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                count(1);
            }

            private void count(int n) {
                transferred += n;
                if (listener != null) {
                    listener.onProgress(transferred);
                }
            }
        });
    }
}
