// Stand-in for Aliyun's log producer SDK: the outcome of one send.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int rspInfoCode, String errMsg, String errorCode, int latency, int flag);
}
