/*
 * Single entry point for outgoing requests and for reporting server-side rejections. post signs
 * the request object, serialises it with Gson and hands both to JkHttpProcessor at the current
 * host. action turns a non-success response into a toast.
 */
package cn.mivavio.fcb.net;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import java.util.WeakHashMap;

import app.support.core.utils.RequestSigner;
import cn.mivavio.fcb.net.request.BaseRequestData;
import cn.mivavio.fcb.net.response.BaseResponse;

/**
 * 接口请求与失败结果的统一处理
 */
public class NetActionHelper {
    private static final NetActionHelper INSTANCE = new NetActionHelper();

    public static NetActionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * ret_code 不为 "1" 时提示服务器返回的信息
     */
    public void action(Activity activity, BaseResponse response) {
        // Stays silent for a missing or finishing activity, a null response, or a ret_code of "1",
        // so callers may pass any response.
        if (activity == null || activity.isFinishing() || response == null || "1".equals(response.getRet_code())) return;
        JkToastUtils.showCenterToast(TextUtils.isEmpty(response.getMsg()) ? "请求失败" : response.getMsg());
    }

    /**
     * 签名后以JSON提交到 HOST + path
     */
    public void post(String path, BaseRequestData data, IJkHttpCallback callback) {
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        // The signature is computed from the request object itself, before serialisation.
        headers.put("sppid", RequestSigner.sign(data));
        WeakHashMap<String, String> body = new WeakHashMap<>();
        // Gson includes BaseRequestData's fields along with the subclass's, and skips null ones.
        body.put("", new Gson().toJson(data));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + path, headers, body, callback);
    }
}
