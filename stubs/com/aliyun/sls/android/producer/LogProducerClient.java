// Stand-in for Aliyun's log producer SDK: one sender thread POSTs each queued log as one JSON object
// to <endpoint>/<project>/<logstore> and reports the outcome.
package com.aliyun.sls.android.producer;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final ObjectMapper json = new ObjectMapper();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    /**
     * Each log is posted at once as its own plain JSON request and true is always returned,
     * whereas the real producer batches logs into packets by the config's packet settings.
     */
    public boolean addLog(Log log) {
        sender.execute(() -> send(log));
        return true;
    }

    private void send(Log log) {
        int code;
        String error = null;
        long start = System.currentTimeMillis();
        try {
            byte[] body = json.writeValueAsBytes(log.content);
            HttpURLConnection connection = (HttpURLConnection) new URL(config.url).openConnection();
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            code = status / 100 == 2 ? 0 : status;
            if (code != 0) {
                error = connection.getResponseMessage();
            }
        } catch (Exception e) {
            code = -1;
            error = e.toString();
        }
        callback.onCall(code, error, code == 0 ? null : String.valueOf(code), (int) (System.currentTimeMillis() - start), 0);
    }
}
