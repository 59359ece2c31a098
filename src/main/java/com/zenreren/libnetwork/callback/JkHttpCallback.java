/*
 * Turns raw-string HTTP callbacks into typed ones. A successful body is parsed with Gson into the
 * subclass's type argument. Parse errors and request failures both go to onReqFail.
 */
package com.zenreren.libnetwork.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调: 用Gson把返回内容解析为泛型T
 */
public abstract class JkHttpCallback<T> implements IJkHttpCallback {

    public abstract void onReqSuc(T response);

    public abstract void onReqFail(String reqErrMsg);

    @Override
    public void onReqSuccess(String successString) {
        // The concrete class must extend JkHttpCallback<Something> directly; for example, new
        // JkHttpCallback<User>(){...} parses into User.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T response;
        try {
            response = new Gson().fromJson(successString, type);
        } catch (JsonParseException e) {
            onReqFail("error:" + e.getMessage());
            return;
        }
        onReqSuc(response);
    }

    @Override
    public void onReqFailed(String errorMessage) {
        onReqFail(errorMessage);
    }
}
