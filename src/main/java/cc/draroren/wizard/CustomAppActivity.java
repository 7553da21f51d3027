/*
 * Sends structured log records to an Aliyun Log Service logstore and uploads files to OSS, each
 * through a client that is built lazily on first use and kept in an instance field. The log path
 * parses a JSON object string into key/value pairs and queues them as one record. The upload path
 * starts an asynchronous put and reports progress and outcome only to logcat. Endpoints come from
 * system properties, with Hong Kong defaults. Errors during setup or sending are printed and
 * swallowed, so callers get neither a result nor an exception.
 */
package cc.draroren.wizard;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class CustomAppActivity {
    /**
     * Set by the first android_PutAliyunLog call. It stays null if construction threw, so a later
     * call tries again.
     */
    private LogProducerClient logClient = null;
    /**
     * Set by the first android_PutAliyunFile call. It stays null if construction failed, so a
     * later call retries.
     */
    private OSS ossClient = null;

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void android_PutAliyunLog(Context context, String message) {
        if (logClient == null) {
            try {
                // The endpoint can be overridden with the wizard.log.endpoint system property. The
                // project and logstore names are fixed here.
                LogProducerConfig config = new LogProducerConfig(context,
                        System.getProperty("wizard.log.endpoint", "https://cn-hongkong.log.aliyuncs.com"),
                        "wizardlog",
                        "wizard-logstore-1",
                        "YOUR_ACCESS_KEY_ID",
                        "YOUR_ACCESS_KEY_SECRET");
                // Batch limits are 1048576 bytes (1 MiB), 1024 logs or a 3000 ms timeout. The
                // buffer cap is 64 * 1024 * 1024 = 67,108,864 bytes.
                config.setPacketLogBytes(1048576);
                config.setPacketLogCount(1024);
                config.setPacketTimeout(3000);
                config.setMaxBufferLimit(64 * 1024 * 1024);
                config.setSendThreadCount(1);
                config.setConnectTimeoutSec(10);
                config.setSendTimeoutSec(10);
                config.setDestroyFlusherWaitSec(2);
                config.setDestroySenderWaitSec(2);
                config.setCompressType(1);
                config.setNtpTimeOffset(3);
                // 604800 seconds is 7 days.
                config.setMaxLogDelayTime(604800);
                config.setDropDelayLog(0);
                config.setDropUnauthorizedLog(0);
                config.setPersistent(0);
                // Only the response code is logged. The error message, error code, latency and
                // flag are ignored.
                LogProducerCallback callback = new LogProducerCallback() {
                    @Override
                    public void onCall(int rspInfoCode, String errMsg, String errorCode, int latency, int flag) {
                        Log.d("wizard", "log put: " + rspInfoCode);
                    }
                };
                logClient = new LogProducerClient(config, callback);
            } catch (LogProducerException e) {
                e.printStackTrace();
            }
        }
        // Checked again because the initialisation above may have left the client null.
        if (logClient != null) {
            try {
                com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
                ObjectMapper objectMapper = new ObjectMapper();
                // The message must be a JSON object. For example, {"level":"info","msg":"hi"}
                // becomes two content fields, level=info and msg=hi. Invalid JSON throws here, the
                // exception is caught below, and nothing is queued.
                Map<String, String> messageMap = objectMapper.readValue(message, Map.class);
                for (Map.Entry<String, String> entry : messageMap.entrySet()) {
                    log.putContent(entry.getKey(), entry.getValue());
                }
                // addLog only queues the record, and false means it was not accepted. Sending
                // happens later, according to the batch limits set above.
                boolean result = logClient.addLog(log);
                Log.d("wizard", "log add: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void android_PutAliyunFile(Context context, String bucket, String key, String fileUri) {
        if (ossClient == null) {
            try {
                OSSPlainTextAKSKCredentialProvider credentialProvider =
                        new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                ClientConfiguration conf = new ClientConfiguration();
                // Connect and socket timeouts are 15 s each, with at most 5 concurrent requests
                // and 2 retries per failed request.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                // The endpoint can be overridden with the wizard.oss.endpoint system property.
                ossClient = new OSSClient(context, System.getProperty("wizard.oss.endpoint", "https://oss-cn-hongkong.aliyuncs.com"), credentialProvider, conf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ossClient != null) {
            try {
                // The bucket and key name the target object, and fileUri is the local source whose
                // content is uploaded.
                PutObjectRequest put = new PutObjectRequest(bucket, key, fileUri);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("wizard", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                // This returns immediately, so the method finishes before the upload does. The
                // outcome arrives only through these callbacks.
                ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("wizard", "Upload success: " + result.getETag() + "," + result.getRequestId());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A client-side and a service-side failure are reported separately, and
                        // each is handled only when present.
                        if (clientException != null) {
                            // Local client exception
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // Service exception
                            Log.e("wizard", "Upload failed: " + serviceException.getRawMessage());
                        }
                    }
                });
            } catch (Exception e) {
                // This catches only errors raised while building or submitting the request. Upload
                // failures arrive through onFailure instead.
                e.printStackTrace();
            }
        }
    }

}
