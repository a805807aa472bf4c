/*
 * Provides static string encryption and decryption with a symmetric Cipher, using a caller key
 * forced to KEY_SIZE characters and Base64 for the ciphertext's text form. Both methods normalise
 * the key the same way, and that must stay identical or decrypt cannot rebuild the encrypting key.
 * Both report failure by returning null instead of throwing.
 */
package crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;
import codec.StringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 【功能描述】提供对称加密和解密算法
 */
public class SymmetricCipherUtil {


    /**
     * 密钥的长度(字符)
     */
    public static final int KEY_SIZE = 16;

    /**
     * 〈加密〉
     *
     * @param content 待加密的文本
     * @return 密文
     */
    public static String encrypt(String content, String key) {
        try {
            String finalKey;
            // 如果密钥为空，则返回null
            if (TextUtils.isEmpty(key)) {
                // TextUtils.isEmpty is also true for null, so a null or empty key yields null
                // here; decrypt has no such check, and there an empty key is padded to full
                // length.
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            // 将密钥截断或补齐到固定长度
            int keyLength = key.length();
            if (keyLength != KEY_SIZE) {
                if (keyLength > KEY_SIZE) {
                    // 超过最大长度截取一部分，多余数据不起作用
                    finalKey = key.substring(0, KEY_SIZE);
                } else {

                    // 密钥长度不够16位，需要添加直到够16位
                    finalKey = key;
                    // Appends the padding string KEY_SIZE minus the key length times, so a
                    // 3-character key gets 13 appends. The resulting byte length also depends on
                    // the charset passed to getBytes.
                    for (int i = 0, length = KEY_SIZE - keyLength; i < length; i++) {
                        finalKey = finalKey + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            } else {
                finalKey = key;
            }
            byte[] keyBytes = finalKey.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, "")));
            // 将加密后的数据转换为字符串
            return Base64.encode(encrypted);
        } catch (Exception e) {
            // Any failure, including a null content string, ends here and yields null.
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            String finalKey;

            // 将密钥截断或补齐到固定长度
            int keyLength = key.length();
            if (keyLength != KEY_SIZE) {
                if (keyLength > KEY_SIZE) {
                    // 超过最大长度截取一部分，多余数据不起作用
                    finalKey = key.substring(0, KEY_SIZE);
                } else {
                    // 密钥长度不够16位，需要添加直到够16位
                    finalKey = key;
                    for (int i = 0, length = KEY_SIZE - keyLength; i < length; i++) {
                        finalKey = finalKey + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            } else {
                finalKey = key;
            }

            byte[] keyBytes = finalKey.getBytes(StringDecoder.decode(new byte[]{}, ""));

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{}, ""));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] contentBytes = Base64.decode(content);
            // Failures in doFinal itself, such as a wrong key or damaged ciphertext, are handled
            // separately: only the message is printed and null is returned.
            try {
                byte[] decrypted = cipher.doFinal(contentBytes);
                return new String(decrypted, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
