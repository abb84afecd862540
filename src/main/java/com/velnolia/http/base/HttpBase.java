/*
 * Base for endpoint classes that post JSON or a form to HttpConstants.url plus a subclass path,
 * then turn the reply into HttpCallBack events. A subclass supplies the path and the type that
 * data is parsed into. Callers set a callback and then either call setBody followed by post, or
 * call postMultiBody, which sends at once. Every instance shares one static OkHttpClient and
 * enqueues the call, so replies arrive on an OkHttp worker thread. A reply is routed first by HTTP
 * status and then by the JSON errno field: 0 gives onSuccess, any other value gives onFailure, and
 * -4 or -5 also log the user out.
 */
package com.velnolia.http.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.velnolia.HomeManager;
import com.velnolia.R;
import com.velnolia.http.HttpConstants;
import com.velnolia.ui.LoginActivity;
import com.velnolia.utils.CToast;
import com.velnolia.utils.L;
import com.velnolia.utils.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpBase<Req ,Res>{
    public static final int CONNECT_TIMEOUT = 10*1000;
    public static final int READ_TIMEOUT = 10*1000;
    public static final int WRITE_TIMEOUT = 10*1000;
    /**
     * Shared by every subclass and instance, so one connection pool and the 10-second connect,
     * read and write limits apply to all calls.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder().
            readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS).
            writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS).
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS).
            build();
    private static final String TAG = "HttpBase";
    /**
     * When null, replies are still processed, including the logout on -4 or -5, but nobody is
     * notified.
     */
    private HttpCallBack httpCallBack;
    private RequestBody requestBody;
    /**
     * Captured by setBody or postMultiBody and read in the callback for error strings and the
     * logout flow.
     */
    private Context context;

    public abstract Class<Res> getRes();

    public abstract String getApiName();

    /**
     * Plain concatenation with no separator added, for example the base URL followed directly by
     * "medicine/list".
     */
    public String getUrl() {
        return HttpConstants.url + getApiName();
    }

    /**
     * Must run before post(), which sends the body stored here; JSON.toJSON uses fastjson's global
     * serializer config, which onResponse changes.
     */
    public void setBody(Context context,Req req) {
        this.context = context;
        String json = JSON.toJSON(req).toString();
        L.E(TAG,"setBody:" + json);
        requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }

    /**
     * Sends immediately, with no post() call; the file part is always labelled image/jpeg, and
     * token and checkTime travel as text parts.
     */
    public void postMultiBody(Context context, String token, String checkTime, File file) {
        this.context = context;
        MultipartBody.Builder builder  = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("checkTime", checkTime);
        L.E(TAG,"postMultiBody:" + checkTime);

        Request request = new Request.Builder().url(getUrl()).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    //异步请求
    public void post() {
        // Reuses the body from the last setBody, so calling post twice resends the same payload.
        Request request = new Request.Builder().url(getUrl()).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * OkHttp runs both methods off the main thread, so HttpCallBack methods run there too.
     */
    public Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            if(httpCallBack != null){
                // Timeouts, refused connections and other transport errors map to
                // CODE_HTTP_EXCEPTION with the exception's message.
                httpCallBack.onFailure(HttpErrorCode.CODE_HTTP_EXCEPTION,e.getMessage());
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response != null && response.isSuccessful()){
                // string() reads the whole body and closes it, so it can be read only once.
                String json = response.body().string();
                // Changes fastjson's process-wide serializer config on each successful reply,
                // which affects later serialization as well, setBody included.
                SerializeConfig.getGlobalInstance().propertyNamingStrategy = PropertyNamingStrategy.CamelCase;
                L.E(TAG,"onResponse:"+getApiName()+"==" + json );
                // An empty 2xx body falls through without calling either callback method.
                if(!TextUtils.isEmpty(json)){
                    JSONObject jsonObject;
                    try {
                        jsonObject = JSONObject.parseObject(json);
                    } catch (JSONException e) {
                        // A 2xx body that is not JSON, such as an HTML error page, is reported
                        // like an unsuccessful status.
                        if(httpCallBack != null){
                            httpCallBack.onFailure(HttpErrorCode.CODE_HTTP_404,context.getString(R.string.server_code_exception_no));
                        }
                        return;
                    }
                    // getIntValue yields 0 when errno is missing, so a body without errno counts
                    // as success.
                    int errno = jsonObject.getIntValue("errno");
                    if (errno == 0) {//成功
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // With no data key the caller receives a plain BaseResponse rather than a
                        // Res instance.
                        if (dataObj == null){
                            if(httpCallBack != null){
                                httpCallBack.onSuccess(json,new BaseResponse());
                            }
                        }else {
                            // Data is re-serialized and parsed into the getRes type; onSuccess
                            // fires only if this yields a non-null object.
                            Res res = JSON.parseObject(dataObj.toJSONString(),getRes());
                            if(httpCallBack != null && res != null){
                                httpCallBack.onSuccess(json,res);
                            }
                        }
                    }else{
                        String errmsg = jsonObject.getString("errmsg");
                        if(httpCallBack != null) {
                            httpCallBack.onFailure(errno, errmsg);
                        }
                        //登陆过期
                        if(errno == -4 || errno == -5){
                            if(context instanceof Activity){
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SpUtils.put(context,"login_token","");
                                        SpUtils.put(context,"login_phone","");
                                        HomeManager.get().destory();
                                        CToast.show(context,"登录已过期,请重新登录");
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }

                    }
                }
            }else {
                // Any non-2xx status, for example 500, is reported as CODE_HTTP_404 whatever the
                // real code.
                L.E(TAG,"onResponse:"+getApiName()+"==" + response.message() +"===" +response.code());
                // The unread body is closed so its connection goes back to the shared pool.
                response.close();
                if(httpCallBack != null){
                    httpCallBack.onFailure(HttpErrorCode.CODE_HTTP_404,context.getString(R.string.server_code_exception_no));
                }
            }
        }
    };

    /**
     * Raw type, so the Res the callback declares is not checked against getRes.
     */
    public void setCallBack(HttpCallBack callBack) {
        this.httpCallBack = callBack;
    }

    /**
     * onFailure receives either a server errno or an HttpErrorCode value.
     */
    public  interface HttpCallBack<Res> {
        void onSuccess(String json, Res res);
        void onFailure(int errno, String errmsg);
    }
}
