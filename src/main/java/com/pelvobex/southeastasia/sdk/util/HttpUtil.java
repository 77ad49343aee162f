/*
 * Handles the SDK's HTTP work: multipart uploads over HttpURLConnection, form POSTs and GETs over
 * the Apache HttpClient, and helpers that check and read responses. uploadFiles turns files into
 * MultipartFile parts, shrinking images through CommonUtil's bitmap helpers. It hands them to
 * postMultipart, which writes the body by hand and returns the server reply as a JSON string.
 * httpGet and httpPost return the raw HttpResponse, which callers read with getResponseString or
 * getResponseStringUtf8. Those go through isResponseOk, so only a 200 reply produces text.
 * requestCount is the only mutable static field.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvobex.southeastasia.sdk.entity.ResultEntity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * Incremented at the start of every postMultipart call. It starts at 1, so after the first
     * upload it holds 2.
     */
    static int requestCount = 1;

    /**
     * 上传多个文件
     *
     * @param url 上传的URL
     * @param params form表单内容
     * @param files   文件列表
     * @param fileNameInServer 新文件名
     * @param userAgent    User-Agent1请求头的值
     * @return
     * @throws IOException
     */
    public static String uploadFiles(String url, List<NameValuePair> params, List<File> files,
                                     String fileNameInServer, String userAgent) throws IOException {
        MultipartFile[] fileArray = null;
        // A null list sends no file parts. The array has one slot per file, and a slot stays null
        // when its bytes could not be produced; postMultipart skips those slots.
        if (CommonUtil.isNotNull(files)) {
            fileArray = new MultipartFile[files.size()];
            for (int i = 0; i < files.size(); i++) {
                byte[] data = null;
                String path = files.get(i).getCanonicalPath().toLowerCase();

                // Image detection is a substring test on the lowercased canonical path, so a path
                // containing ".bmp" or ".jpg" anywhere, even in a folder name, is treated as an
                // image. Other files are sent as raw bytes.
                if (path.contains(".bmp") || path.contains(".jpg")) {
                    // Images are downsampled and reduced in quality, then re-encoded here as JPEG
                    // at quality 100. A failed decode leaves data null.
                    Bitmap bm = CommonUtil.decodeSampledBitmap(files.get(i).getCanonicalPath());
                    if (CommonUtil.isNotNull(bm)) {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        data = bao.toByteArray();
                    }
                } else {
                    data = HttpUtil.readFileBytes(files.get(i));
                }
                if (CommonUtil.isNotNull(data)) {
                    // 第一个参数是文件名在服务器端的文件名
                    String fileName = CommonUtil.isEmpty(fileNameInServer) ? files.get(i).getName() + i : fileNameInServer + i;
                    // The fourth argument is the image type: the lowercased text after the last
                    // dot, so "Photo.JPG" gives "jpg". In a name with no dot, lastIndexOf returns
                    // -1, so the whole lowercased name is used.
                    fileArray[i] = new MultipartFile(fileName, data, CommonUtil.getFileExtension(files.get(i)), files.get(i)
                            .getName()
                            .substring(files.get(i).getName().lastIndexOf(".") + 1, files.get(i).getName().length()).toLowerCase(), "multipart/form-data");
                }
            }
        }
        // A null file list still posts, with an empty array, so the form fields are sent on their
        // own.
        return postMultipart(url, params, CommonUtil.isNull(fileArray) ? new MultipartFile[0] : fileArray, userAgent);
    }

    /**
     * 向服务端发送multiParts数据类型的请求
     *
     * @param url
     * @param params
     * @param files
     * @param userAgent
     * @return
     * @throws IOException
     */
    public static String postMultipart(String url, List<NameValuePair> params, MultipartFile[] files, String userAgent) throws IOException {
        requestCount++;
        String RESPONSE = null;
        URL urlObj = new URL(url);
        // 连接
        HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();

        /** 设置关键值 **/
        con.setDoInput(true); // 允许输入
        con.setDoOutput(true); // 允许输出
        con.setUseCaches(false); // 不使用Cache
        // Connect and read timeouts are both 45 seconds.
        con.setConnectTimeout(45000);
        con.setReadTimeout(45000);

        // Every request property must be set before getOutputStream, because that call opens the
        // connection and HttpURLConnection rejects header changes once connected.
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");// 设置编码
        // The boundary is a fixed string. Each part starts with "--" plus the boundary, and the
        // body ends with "--" plus the boundary plus "--", so no part's content may contain that
        // sequence.
        con.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + "---------7d4a6d158c9");
        if (CommonUtil.isNotEmpty(userAgent)) {
            // This custom "User-Agent1" header is separate from the standard User-Agent header.
            con.addRequestProperty("User-Agent1", userAgent);
        }
        /** 设置DataOutputStream **/
        StringBuilder sb = new StringBuilder();
        DataOutputStream ds = new DataOutputStream(con.getOutputStream());
        // All text fields are collected in one builder and written together before any file part.
        // Strings become bytes in the platform default charset. Null or empty params skip this
        // block.
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                sb.append("--");
                sb.append("---------7d4a6d158c9");
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n");
                sb.append(pair.getValue());
                sb.append("\r\n");
            }
            ds.write(sb.toString().getBytes()); //文本
        }

        for (MultipartFile multipartFile : files) {
            // Skips the null slots that uploadFiles leaves for files it could not read.
            if (CommonUtil.isNull(multipartFile)) {
                continue;
            }
            StringBuilder sb1 = new StringBuilder();
            sb1.append("--");
            sb1.append("---------7d4a6d158c9");
            sb1.append("\r\n");
            // The part name is used as the field name and, with a dot and the image type, as the
            // filename. Name "report0" with type "jpg" gives filename "report0.jpg" and
            // Content-Type image/jpg.
            sb1.append("Content-Disposition: form-data;name=\"" + multipartFile.getName()
                    + "\";filename=\"" + multipartFile.getName() + "." + multipartFile.getImageType() + "\"\r\n");
            sb1.append("Content-Type:image/" + multipartFile.getImageType());
            sb1.append("\r\n\r\n");
            ds.write(sb1.toString().getBytes());
            ds.write(multipartFile.getData(), 0, multipartFile.getData().length);
            ds.write("\r\n".getBytes());
        }
        byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n").getBytes();// 定义最后数据分隔线
        ds.write(end_data);
        // flush pushes out the whole body. getResponseCode then blocks until the server replies.
        ds.flush();

        /**
         * 获取响应码 200=成功 当响应成功 获取响应的流
         */
        int res = con.getResponseCode();
        // On any code other than 200 the reply body is not read. The caller instead gets a fixed
        // JSON string with result 0 and a desc that ends with the code.
        if (res == 200) {
            LogUtil.logDebug(TAG, "upload:上传文件成功!");
        } else {
            LogUtil.logDebug(TAG, "upload:上传文件失败:返回码=" + res);
            RESPONSE = "{\"result\":" + 0 + ",\"desc\":\"问题提交失败,返回码=" + res + "\"}";
        }
        // The output stream is closed on both paths, before returning or before reading the reply.
        ds.close();
        if (res != 200) {
            con.disconnect();
            return RESPONSE;
        }

        String desc = null;
        InputStream is = con.getInputStream();
        InputStreamReader isReader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(isReader);
        StringBuilder buffer = new StringBuilder();
        String line;
        // Reads the reply line by line and appends "\n" after each line. JSON parsing ignores the
        // extra whitespace.
        while ((line = bufferedReader.readLine()) != null) {
            buffer.append(line).append("\n");
        }
        bufferedReader.close();
        con.disconnect();
        desc = buffer.toString();
        try {
            // The reply is parsed and serialized again, so only JSON object text is passed on.
            // Anything else is replaced by buildErrorJson with the localized request-failure
            // string resource.
            JSONObject jsonObject = new JSONObject(desc);
            RESPONSE = jsonObject + "";
        } catch (Exception ex) {
            ex.printStackTrace();
            RESPONSE = buildErrorJson(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail"))).toString();
        }
        LogUtil.logDebug(TAG, "upload:返回值:" + RESPONSE);
        return RESPONSE;
    }

    /**
     * 获取响应的内容实体
     * 
     * @param httpResponse
     * @return 如果网络请求出错response可能为null, 或者返回的header的code!=200 , 则返回null
     */
    public static HttpEntity getResponseEntity(HttpResponse httpResponse) {
        // _response==null, _statusCode!=OK(200) 则返回null
        return isResponseOk(httpResponse)? httpResponse.getEntity(): null;

    }

    /**
     * 按指定编码读取响应内容, 如果响应无效或读取出错则返回null
     * 
     * @param httpResponse 网络请求的响应
     * @param encoding 解码编码
     * @return
     */
    public static String getResponseString(HttpResponse httpResponse, String encoding) {
        String responseString = null;
        // Returns null for a null response, a status other than 200, or a parse or read failure.
        // The return value cannot tell these cases apart.
        HttpEntity entity = getResponseEntity(httpResponse);
        if (CommonUtil.isNotNull(entity)) {
            try {
                responseString = EntityUtils.toString(entity, encoding);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return responseString;
    }

    /**
     * 使用默认的UTF_8编码方式解码
     * 
     * @param httpResponse
     * @return
     */
    public static String getResponseStringUtf8(HttpResponse httpResponse) {
        return getResponseString(httpResponse, "UTF-8");
    }

    /**
     * GET请求操作
     * 
     * @param url 请求对应接口地址
     * @return
     * @throws IOException
     */
    public static HttpResponse httpGet(String url, String userAgent) throws IOException {
        HttpResponse response = null;
        // A null or empty url sends no request and returns null. Otherwise the reply is returned
        // whatever its status, and network errors propagate as IOException.
        if (CommonUtil.isNotEmpty(url)) {
            BasicHttpParams params = new BasicHttpParams();
            // 10-second connect timeout and 45-second socket timeout. A new client is built on
            // every call.
            HttpConnectionParams.setConnectionTimeout(params, 10000); // 连接超时
            HttpConnectionParams.setSoTimeout(params, 45000); // 请求超时
            HttpClient httpClient = new DefaultHttpClient(params);
            HttpGet httpGet = new HttpGet(url);
            // user-Agent1属性赋值
            if (CommonUtil.isNotEmpty(userAgent)) {
                httpGet.addHeader("User-Agent1", userAgent);
            }
            response = httpClient.execute(httpGet);
        }
        return response;
    }

    /**
     * POST请求操作
     * 
     * @param url 请求接口
     * @param params post参数
     * @return
     * @throws IOException
     */
    public static HttpResponse httpPost(String url, List<NameValuePair> params, String userAgent) throws IOException {
        HttpResponse response = null;
        // Both a url and at least one field are required. isEmpty treats a list of size 0 as
        // empty, so a POST without fields is never sent and the result is null.
        if (CommonUtil.isNotEmpty(url) && CommonUtil.isNotEmpty(params)) {
            // BasicHttpParams超时设置
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000); // 连接超时
            HttpConnectionParams.setSoTimeout(httpParameters, 45000); // 请求超时
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);
            // user-Agent1属性赋值
            if (CommonUtil.isNotEmpty(userAgent)) {
                httpPost.addHeader("User-Agent1", userAgent);
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            response = httpClient.execute(httpPost);
        }
        return response;
    }

    /**
     * 整体构建错误JSON对象
     * 
     * @param error
     * @return
     */
    private static JSONObject buildErrorJson(String error) {
        // Wraps the message in a ResultEntity with code 0. Its JSON form reaches callers in place
        // of the server reply.
        ResultEntity resultEntity = new ResultEntity(0, error);
        return resultEntity.toJson();
    }

    /**
     * 初步判断网络状态是否有连接
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true as soon as any network reports isConnected(). A missing service or
                // a null array gives false. This reflects only the device's link state, not
                // whether the server can be reached.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * check the HttpResponse Object is not null and the StatusCode is OK.
     * 
     * @param httpResponse
     * @return true -->success
     */
    public static boolean isResponseOk(HttpResponse httpResponse) {
        // Only status 200 counts as success, so other 2xx codes give false. Exceptions while
        // reading the status line are caught and also give false.
        boolean isOk = false;
        try {
            if (CommonUtil.isNotNull(httpResponse)) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    LogUtil.logDebug(TAG, "发送成功！");
                    isOk = true;
                } else {
                    LogUtil.logDebug(TAG, "发送失败:" + httpResponse.getStatusLine().toString());
                }
            } else {
                LogUtil.logDebug(TAG, "服务器无响应！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 从文件读取二进制
     * 
     * @param file
     *            文件路径
     * @return byte[]
     */
    public static byte[] readFileBytes(File file) {
        byte[] b = null;

        if (file != null) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream byteOutputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Copies the file in 1000-byte chunks. The result is null for a null file or when
                // opening or reading throws, because b is set only after the loop finishes.
                byteOutputStream = new ByteArrayOutputStream(1000);
                byte[] data = new byte[1000];
                while (true) {
                    int i = inputStream.read(data);
                    if (i == -1) {
                        break;
                    }
                    byteOutputStream.write(data, 0, i);
                }
                b = byteOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (CommonUtil.isNotNull(inputStream)) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing a ByteArrayOutputStream has no effect. Only releasing the file stream
                // matters here.
                if (CommonUtil.isNotNull(byteOutputStream)) {
                    try {
                        byteOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return b;
    }
}
