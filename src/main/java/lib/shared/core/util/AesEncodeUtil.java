/*
 * Turns a Base64 string back into UTF-8 text, using a string key.
 */
package lib.shared.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密(AES/ECB/PKCS5Padding, 密文为Base64)
 */
public class AesEncodeUtil {

    public static String decodeData(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key as they are, so the key must encode to 16,
        // 24 or 32 bytes or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
