/*
 * Uploads the action's file as a multipart POST on an AsyncTask and reports progress while the
 * body is written. The file goes in a part named "file", and each param is sent both in the query
 * string and as a text part. UploadMultipartEntity wraps the output stream in a byte counter whose
 * running total reaches notifyTransferred as hundredths of a percent. The file path,
 * notifyTransferred and getHTTPClient come from HTTPTransferAction.
 */
package com.baidu.test.tools.base;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public abstract class HTTPUploadAction extends HTTPTransferAction {
    /**
     * Byte length of the whole multipart body, set in getHTTPPost and used as the divisor for
     * progress.
     */
    private long mTotalTransferSize;

    public HTTPUploadAction(String urlstr, String file, HTTPTransferListener listener) {
        super(urlstr, file, listener);
    }

    private HttpPost getHTTPPost() {
        String url = buildHTTPUrlWithParams();
        HttpPost httpPost = new HttpPost(url);

        UploadMultipartEntity multipartEntity = new UploadMultipartEntity(
                new IProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // The scale is 0 to 10000: 5000 of 20000 bytes gives 5000 * 10000 / 20000
                        // = 2500, read as 25.00%.
                        int percent = (int) ((num * 10000) / mTotalTransferSize);
                        notifyTransferred(percent);
                    }
                });

        // file part
        FileBody body = new FileBody(
                new File(mFile), "application/octet-stream", "UTF-8");
        multipartEntity.addPart("file", body);

        // form fields from the URL params
        for (NameValuePair keyValuePair : mHTTPParams) {
            StringBody keyValueBody;
            try {
                keyValueBody = new StringBody(keyValuePair.getValue());
                multipartEntity.addPart(keyValuePair.getName(), keyValueBody);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        // Set after every part is added and before the entity is written, so the progress callback
        // divides by the final size.
        mTotalTransferSize = multipartEntity.getContentLength();
        httpPost.setEntity(multipartEntity);
        return httpPost;
    }

    /**
     * Kept so abort can cancel it.
     */
    private AsyncTask<Integer, Integer, Integer> mUploadTask;

    @Override
    public void excute() {
        if (!isRunning()) {
            mUploadTask = new AsyncTask<Integer, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    // Runs off the main thread; any earlier client is shut down before a new one
                    // replaces it.
                    if (mHTTPClient != null) {
                        mHTTPClient.getConnectionManager().shutdown();
                    }
                    mHTTPClient = getHTTPClient();

                    try {
                        HttpPost httpPost = getHTTPPost();
                        HttpResponse httpResponse = mHTTPClient.execute(httpPost);
                        StatusLine statusLine = httpResponse.getStatusLine();
                        String content = new String(EntityUtils.toByteArray(
                                httpResponse.getEntity()), "UTF-8");

                        // Any status of 300 or more counts as failure, with the response body as
                        // the message.
                        if (statusLine.getStatusCode() >= 300) {
                            notifyFailure(content);
                        } else {
                            notifySuccess(content);
                        }
                    } catch (ClientProtocolException ex) {
                        ex.printStackTrace();
                        notifyFailure(ex.getMessage());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        notifyFailure(ex.getMessage());
                    }
                    return 0;
                }
            };
            mUploadTask.execute(0);
            notifyState(State.RUNNING);
        }
    }

    @Override
    public void abort() {
        super.abort();
        if (mUploadTask != null) {
            // cancel(false) marks the task cancelled without interrupting its thread.
            mUploadTask.cancel(false);
        }
    }

    // Receives the number of bytes written so far
    public static interface IProgressListener {
        void transferred(long num);
    }

    /**
     * Progress comes from writeTo, the method through which the client streams the body, so bytes
     * are reported as they are written.
     */
    class UploadMultipartEntity extends MultipartEntity {
        private final IProgressListener mListener;

        public UploadMultipartEntity(IProgressListener listener) {
            super();
            this.mListener = listener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            super.writeTo(new CountingOutputStream(outstream));
        }

        class CountingOutputStream extends FilterOutputStream {
            private long transferred = 0;

            public CountingOutputStream(final OutputStream out) {
                super(out);
            }

            /**
             * Counts after the underlying write returns, so the total is the bytes actually handed
             * to the stream; each call reports once.
             */
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                this.transferred += len;
                notifyTransferred();
            }

            public void write(int b) throws IOException {
                out.write(b);
                this.transferred++;
                notifyTransferred();
            }

            private void notifyTransferred() {
                if (UploadMultipartEntity.this.mListener != null) {
                    UploadMultipartEntity.this.mListener.transferred(this.transferred);
                }
            }
        }
    }
}
