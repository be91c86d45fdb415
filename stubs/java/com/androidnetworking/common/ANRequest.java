// Stand-in for android-networking's request: a multipart/form-data POST over HttpURLConnection on a
// background thread, the JSON object answer and the progress delivered on the main looper.
// Parts go out in the order they were added. A null entry of a file list is sent as an empty part
// (filename=""), so the parts keep their row order; a null single file is left out.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT_MS = 60000;

    private final String url;
    private final List<Part> parts;
    private UploadProgressListener progressListener;

    private ANRequest(MultiPartBuilder builder) {
        url = builder.url;
        parts = new ArrayList<>(builder.parts);
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        // Each call here starts its own thread and runs at once, unlike android-networking, which
        // queues requests on its executor in priority order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(post());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final ANError error = new ANError(e.getMessage(), e);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "ANRequest upload").start();
    }

    private String post() throws IOException {
        String boundary = "----StandIn" + UUID.randomUUID().toString().replace("-", "");
        List<byte[]> heads = new ArrayList<>();
        long total = 0;
        for (Part part : parts) {
            byte[] head = part.head(boundary);
            heads.add(head);
            total += head.length + part.length() + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        total += tail.length;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[16384];
                for (int i = 0; i < parts.size(); i++) {
                    out.write(heads.get(i));
                    sent += heads.get(i).length;
                    Part part = parts.get(i);
                    if (part.file != null) {
                        try (InputStream in = new FileInputStream(part.file)) {
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                sent += n;
                                progress(sent, total);
                            }
                        }
                    } else if (part.value != null) {
                        byte[] value = part.value.getBytes(StandardCharsets.UTF_8);
                        out.write(value);
                        sent += value.length;
                    }
                    out.write('\r');
                    out.write('\n');
                    sent += 2;
                }
                out.write(tail);
                progress(total, total);
            }
            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = body == null ? "" : read(body);
            if (status >= 400) {
                // An error status reaches the listener only as this message inside the ANError.
                // android-networking's ANError also gives the status and body through getErrorCode
                // and getErrorBody.
                throw new IOException("HTTP " + status + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private void progress(final long sent, final long total) {
        final UploadProgressListener listener = progressListener;
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(sent, total);
                }
            });
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A text part (value set) or a file part (isFile; file null = empty part with filename=""). */
    private static final class Part {
        final String name;
        final String value;
        final File file;
        final boolean isFile;

        Part(String name, String value, File file, boolean isFile) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.isFile = isFile;
        }

        long length() {
            if (file != null) {
                return file.length();
            }
            return value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
        }

        byte[] head(String boundary) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(quote(name)).append('"');
            if (isFile) {
                String fileName = file == null ? "" : file.getName();
                String type = URLConnection.guessContentTypeFromName(fileName);
                head.append("; filename=\"").append(quote(fileName)).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type);
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            return head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8);
        }

        private static String quote(String text) {
            return text.replace("\"", "%22").replace("\r", " ").replace("\n", " ");
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final List<Part> parts = new ArrayList<>();

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                parts.add(new Part(param.getKey(), param.getValue(), null, false));
            }
            return this;
        }

        /** A null file is left out. */
        public MultiPartBuilder addMultipartFile(String key, File file) {
            if (file != null) {
                parts.add(new Part(key, null, file, true));
            }
            return this;
        }

        /** Entries with a null file are left out. */
        public MultiPartBuilder addMultipartFile(Map<String, File> files) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                addMultipartFile(file.getKey(), file.getValue());
            }
            return this;
        }

        /** One part per entry, in list order; a null entry is an empty part. */
        public MultiPartBuilder addMultipartFileList(String key, List<File> files) {
            for (File file : files) {
                parts.add(new Part(key, null, file, true));
            }
            return this;
        }

        /**
         * The priority is dropped here, while android-networking keeps it on the request to order
         * its queue.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
