/*
 * Signs a request as the lowercase hex MD5 of its Gson JSON with the app_secret string resource
 * appended, encoded as UTF-8.
 */
package app.support.core.utils;

import com.google.gson.Gson;
import com.zenreren.libcommon.AppGlobals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.mivavio.fcb.R;

/**
 * 请求签名(header sppid): 发送的JSON加上app密钥的MD5
 */
public class RequestSigner {

    public static String sign(Object requestData) {
        String text = new Gson().toJson(requestData) + AppGlobals.getApplication().getString(R.string.app_secret);
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // For a byte, %02x formats the unsigned value of its eight bits, so -1 becomes
                // "ff". Each byte yields exactly two digits, giving a 32-character result.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
