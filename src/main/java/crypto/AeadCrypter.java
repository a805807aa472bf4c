package crypto;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;
import codec.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/** Encrypts and decrypts strings with an AEAD primitive. */
@RequiresApi(api = 23)
public class AeadCrypter {

    public static synchronized AeadCrypter getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new AeadCrypter(context);
        }
        return instance;
    }

    private AeadCrypter(Context context) throws GeneralSecurityException, IOException {
        AeadConfig.register();
        packageName = context.getPackageName();
        String keystoreKeyAlias = KeystoreKeys.getOrCreateKey(KeystoreKeys.keySpec);
        aead = new AndroidKeysetManager.Builder()
                .withKeyTemplate(KeyTemplates.Templates.template.getTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + keystoreKeyAlias)
                .build().getKeysetHandle().getPrimitive(Aead.class);
    }

    /**
     *  Encrypts a value.
     * @param plainText the plaintext to be cyphered
     * @param associatedData the associated data, or empty for none
     * @return the ciphered text
     * @exception GeneralSecurityException an exception has occured in the cryptography subsystem
     */
    public String encrypt(String plainText, String associatedData) throws GeneralSecurityException {

        byte[] bytesOfMessage = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] aad           = associatedData==null || TextUtils.isEmpty(associatedData)  ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        byte[] cypherText =
                aead.encrypt(bytesOfMessage, aad);

        return Base64.encode(cypherText);

    }

    /**
     * Decrypts a string.
     * @param cypherText the text to be uncyphered
     * @param associatedData the associated data, or empty for none
     *
     * @return the plaintext text
     * @exception GeneralSecurityException an exception has occurred in the cryptography subsystem
     */
    public String decrypt(String cypherText, String associatedData) throws GeneralSecurityException {

        byte[] decoded = Base64.decode(cypherText, Base64.DEFAULT);

        byte[] aad = associatedData == null || TextUtils.isEmpty(associatedData)  ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        ByteBuffer  bb = ByteBuffer.wrap(aead.decrypt(decoded, aad));

        return StandardCharsets.UTF_8.decode(bb).toString();
    }

    private final Aead aead;
    private final String packageName;
    private static AeadCrypter instance = null;

    private static final String keysetName = StringDecoder.decode(new byte[]{}, "");
    private static final String prefFileName = StringDecoder.decode(new byte[]{}, "");
}
