// Stand-in for the Aliyun OSS SDK: the served SDK cannot upload to the local stand-in server (null Host header on a 127.0.0.1/localhost endpoint, and it drops the endpoint path).
package com.alibaba.sdk.android.oss;

/** A local failure: no connection, a read error, a bad endpoint. */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
