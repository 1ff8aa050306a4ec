// Stand-in for the Aliyun OSS SDK: the served SDK cannot upload to the local stand-in server (null Host header on a 127.0.0.1/localhost endpoint, and it drops the endpoint path).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * putObject PUTs the file's bytes to <endpoint>/<bucket>/<key> (key segments URL-encoded) with
 * the headers Date, Content-Type, x-oss-security-token and Authorization "OSS <accessKeyId>:
 * <base64 HMAC-SHA1(secret, PUT\n\n<type>\n<date>\nx-oss-security-token:<token>\n/<bucket>/<key>)>".
 * Only endpoints that start with "http" are contacted.
 */
public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, new ClientConfiguration());
    }

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (!endpoint.startsWith("http")) {
            throw new ClientException("endpoint is not an http(s) URL: " + endpoint, null);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
            try {
                return put(request);
            } catch (IOException e) {
                OSSLog.logDebug("putObject attempt " + attempt + " failed: " + e);
                last = e;
            }
        }
        throw new ClientException(last.toString(), last);
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        // The URL is path-style, with the bucket as the first path segment; the public SDK puts
        // the bucket in the host name of a domain endpoint.
        StringBuilder path = new StringBuilder("/").append(request.getBucketName());
        for (String segment : request.getObjectKey().split("/", -1)) {
            path.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = rfc1123.format(new Date());

        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
        connection.setConnectTimeout(conf.getConnectionTimeout());
        connection.setReadTimeout(conf.getSocketTimeout());
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(file.length());
        connection.setRequestProperty("Date", date);
        connection.setRequestProperty("Content-Type", contentType);
        // Only an STS token provider gets the token and Authorization headers here; with any other
        // provider the request goes out unsigned, while the public SDK signs with each kind of
        // provider.
        if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
            OSSStsTokenCredentialProvider sts = (OSSStsTokenCredentialProvider) credentialProvider;
            String stringToSign = "PUT\n\n" + contentType + "\n" + date + "\nx-oss-security-token:" + sts.getSecurityToken()
                    + "\n/" + request.getBucketName() + "/" + request.getObjectKey();
            connection.setRequestProperty("x-oss-security-token", sts.getSecurityToken());
            connection.setRequestProperty("Authorization", "OSS " + sts.getAccessKeyId() + ":" + sign(sts.getSecretKeyId(), stringToSign));
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        int status = connection.getResponseCode();
        String requestId = connection.getHeaderField("x-oss-request-id");
        if (status / 100 != 2) {
            String body = read(connection.getErrorStream());
            throw new ServiceException(status, tag(body, "Message"), tag(body, "Code"),
                    requestId != null ? requestId : tag(body, "RequestId"), tag(body, "HostId"), body);
        }
        read(connection.getInputStream());
        String eTag = connection.getHeaderField("ETag");
        return new PutObjectResult(status, eTag == null ? null : eTag.replace("\"", ""), requestId);
    }

    private static String sign(String secret, String stringToSign) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("cannot sign the request", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
