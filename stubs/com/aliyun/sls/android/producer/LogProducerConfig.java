// Stand-in for Aliyun's log producer SDK. The real one batches, compresses and stores logs by these
// settings; this one keeps only where to send and the timeouts.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final String url;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        url = endpoint + "/" + project + "/" + logstore;
    }

    public void setConnectTimeoutSec(int seconds) { connectTimeoutSec = seconds; }
    public void setSendTimeoutSec(int seconds) { sendTimeoutSec = seconds; }

    public void setPacketLogBytes(int bytes) {}
    public void setPacketLogCount(int count) {}
    public void setPacketTimeout(int millis) {}
    public void setMaxBufferLimit(int bytes) {}
    public void setSendThreadCount(int count) {}
    public void setDestroyFlusherWaitSec(int seconds) {}
    public void setDestroySenderWaitSec(int seconds) {}
    public void setCompressType(int type) {}
    public void setNtpTimeOffset(int seconds) {}
    public void setMaxLogDelayTime(int seconds) {}
    public void setDropDelayLog(int drop) {}
    public void setDropUnauthorizedLog(int drop) {}
    public void setPersistent(int persistent) {}
}
