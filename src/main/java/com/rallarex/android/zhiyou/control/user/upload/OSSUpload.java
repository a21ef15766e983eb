/*
 * Uploads local files to an OSS bucket through one lazily created shared instance. init must run
 * before request, or request throws. init builds the client only once, using either the fixed key
 * pair or a provider that fetches temporary credentials from a given URL. request builds a dated,
 * random object key and starts an asynchronous put. It forwards progress and completion to the
 * caller's listener and records each event through OssErrorUtil.
 */
package com.rallarex.android.zhiyou.control.user.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.eldetec.android.geek.utils.PrintUtil;
import com.rallarex.android.zhiyou.util.OssErrorUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class OSSUpload {

    private static final String ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    private static final String BUCKET_NAME = "img-jobgame";

    private static final String ACCESSKEY_ID = "";
    private static final String ACCESS_KEYSECRET = "";

    /**
     * Created by the first init call; later calls, even with a different token URL, keep this
     * client.
     */
    private OSS oss;

    private static OSSUpload ossUpload;

    public static OSSUpload getUpload() {
        // The synchronized recheck stops two threads that both saw null from each creating an
        // instance.
        if (ossUpload == null) {
            synchronized (OSSUpload.class) {
                if (ossUpload == null)
                    ossUpload = new OSSUpload();
            }
        }
        return ossUpload;
    }

    public void init(Context context) {
        // Delegates with a null URL, which selects the fixed key pair provider.
        init(context, null);
    }

    public void init(Context context, final String ossTokenUrl) {
        if (oss == null) {
            OSSCredentialProvider credentialProvider;
            if (ossTokenUrl == null) {
                credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESSKEY_ID, ACCESS_KEYSECRET);
            } else {
                credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        OSSFederationToken ossFederationToken = null;
                        try {
                            URL stsUrl = new URL(ossTokenUrl);
                            HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                            String response = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                            JSONObject object = new JSONObject(response);
                            JSONObject jsonObject = object.getJSONObject("data");
                            String accessKeyId = jsonObject.getString("accessKeyId");
                            String accessKeySecret = jsonObject.getString("accessKeySecret");
                            String securityToken = jsonObject.getString("securityToken");
                            String expiration = jsonObject.getString("expiration");
                            ossFederationToken = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PrintUtil.log("E:" + e.getMessage());
                        }
                        return ossFederationToken;
                    }
                };
            }
            ClientConfiguration conf = new ClientConfiguration();
            // Connection and socket timeouts are 15,000 ms, with at most five requests at once and
            // up to two retries per request.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            oss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
        }
    }

    public OSSAsyncTask request(String catalog, String filePath, final OnOSSUploadCallbac onOSSUploadCallbac) {
        if (oss == null) {
            throw new RuntimeException("OSS No initialization");
        }
        // Takes the text after the last dot as the extension, so "/sdcard/a.jpg" gives "jpg". A
        // path with no dot makes lastIndexOf return -1, so the whole path is used.
        String type = filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length());
        StringBuilder objectKeyBuf = new StringBuilder(catalog + "/");
        final String imgName = UUID.randomUUID().toString() + "." + type;
        // The key ends up as catalog/yyyy/MM/dd/uuid.ext, for example
        // "avatar/yyyy/MM/dd/<uuid>.jpg". It uses the device's current local date.
        objectKeyBuf.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/");
        objectKeyBuf.append(imgName);

        OSSProgressCallback<PutObjectRequest> progressCallback = new MyProgressCallback(onOSSUploadCallbac);
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new MyCompletedCallback(onOSSUploadCallbac);

        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKeyBuf.toString(), filePath);
        put.setProgressCallback(progressCallback);
        // The returned task lets the caller cancel the upload or wait for it.
        return oss.asyncPutObject(put, completedCallback);

    }


    private class MyCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyCompletedCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // The listener receives the object key built in request, not the local file path.
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onSuccess(request.getObjectKey());
            OssErrorUtil.saveCrashInfo2File(request, null, null, true);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Either exception may be null, depending on whether the failure happened on the
            // client or on the service; the log line below guards both.
            OssErrorUtil.saveCrashInfo2File(request, clientException, serviceException, false);
            PrintUtil.log("request:" + request + ":clientException:" + (clientException == null ? null : clientException.getMessage()) + ":serviceException:" + (serviceException == null ? null : serviceException.getErrorCode()));
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onFailure();
        }
    }

    private class MyProgressCallback implements OSSProgressCallback<PutObjectRequest> {

        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyProgressCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            if (onOSSUploadCallbac != null)
                onOSSUploadCallbac.onProgress(currentSize, totalSize, (int) ((Double.valueOf(currentSize) / Double.valueOf(totalSize)) * 100));
            OssErrorUtil.savePro(request, currentSize, totalSize);

        }
    }

    /**
     * Implemented by callers of request; any method may be skipped by passing a null listener,
     * since every call site checks for null.
     */
    public interface OnOSSUploadCallbac {
        public void onProgress(long currentSize, long totalSize, int pro);

        public void onSuccess(String filePath);

        public void onFailure();
    }
}
