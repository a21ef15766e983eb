/*
 * Writes plain-text logs about object-storage uploads to a folder on external storage. Both
 * methods follow the same path: do nothing unless external storage is mounted, create the folder
 * if needed, build the text in a buffer, then write it to a file, replacing any earlier content.
 * saveCrashInfo2File names each file by the current time. savePro names it after the uploaded
 * file, so repeated calls for one upload keep only the latest sizes. Write failures are only
 * logged.
 */
package com.rallarex.android.zhiyou.util;

import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class OssErrorUtil {

    /**
     * Computed once when the class loads, from the external storage root plus a fixed subfolder.
     */
    private static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/zhiyou/oss/log/";

    public static void saveCrashInfo2File(PutObjectRequest put, ClientException clientExcepion,
                                          ServiceException serviceException, boolean isSuc) {
        StringBuffer sb = new StringBuffer();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(DOWNLOAD_PATH);
            // create dir.
            if (!dir.exists() && !dir.mkdirs()) {
                // If mkdirs fails, the method returns without writing anything.
                PrintUtil.log("failed to create directory");
                return;
            }

            String time = TimeUtil.parseString(TimeUtil.DEFAULT_DATE_NO_SEPRATOR_FORMAT,
                    new Date());
            // Calls that format to the same timestamp write the same file, and the later write
            // replaces the earlier one.
            String fileName = time + ".txt";
            String path = new File(dir, fileName).getPath();
            if (isSuc) {
                sb.append("oss上传成功分析日志" + "\n文件名:" + put.getUploadFilePath());
            } else {
                sb.append("oss上传错误分析日志" + "\n文件名:" + put.getUploadFilePath());
            }
            // Either exception may be null, and each section is appended only when its exception
            // is present; a call with both null logs just the header and upload path.
            if (clientExcepion != null) {
                // 本地异常如网络异常等
                sb.append("clientException:\n" + "cause:" + clientExcepion.getCause() + "\nmsg:" +
                        clientExcepion.getMessage());
            }
            if (serviceException != null) {
                // 服务异常
                sb.append("serviceException:\n" + "errorcode:" + serviceException.getErrorCode() +
                        "\ncause:" + serviceException.getCause() + "\nmsg:" +  serviceException.getMessage());
            }
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream without append truncates the file, so it holds only this call's
                // text. close runs in finally even when write throws.
                FileOutputStream outStream = new FileOutputStream(path);
                try {
                    outStream.write(sb.toString().getBytes());
                } finally {
                    outStream.close();
                }
            } catch (IOException e) {
                PrintUtil.log("an error occured while writing file..." + e);
            }
        }
    }

    public static void savePro(PutObjectRequest put, long curentSize, long totalSize) {
        StringBuffer sb = new StringBuffer();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(DOWNLOAD_PATH);
            // create dir.
            if (!dir.exists() && !dir.mkdirs()) {
                PrintUtil.log("failed to create directory");
                return;
            }

            // Example: /sdcard/a/photo.jpg is kept from the last slash, giving /photo.jpg, then
            // cut at the first dot, giving /photo; a name like /a.b.jpg becomes /a.
            String name = put.getUploadFilePath();
            if (name.contains("/")) {
                int index = name.lastIndexOf("/");
                name = name.substring(index);
            }
            PrintUtil.log("name:" + name);
            if (name.contains(".")) {
                int i = name.indexOf(".");
                name = name.substring(0, i);
            }
            PrintUtil.log("name:" + name);
            String fileName = name + ".txt";
            // File(dir, child) joins the leading-slash name under dir, so the example writes
            // photo.txt inside DOWNLOAD_PATH.
            String path = new File(dir, fileName).getPath();
            sb.append("oss上传错误分析日志" + "\n文件名:" + put.getUploadFilePath());
            // Sizes are written exactly as passed; no percentage is computed.
            sb.append("\ncurrentSize:" + curentSize + "\ntotalSize:" + totalSize);
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream outStream = new FileOutputStream(path);
                try {
                    outStream.write(sb.toString().getBytes());
                } finally {
                    outStream.close();
                }
            } catch (IOException e) {
                PrintUtil.log("an error occured while writing file..." + e);
            }
        }
    }

}
