/*
 * Prepares an Android Keystore symmetric key description once, in the static initializer, and lets
 * callers obtain its alias while creating the key only when it is absent. getOrCreateKey validates
 * the spec, checks the keystore named by keystoreProvider for the alias, generates the key through
 * KeyGenerator if it is missing, and returns the alias. The static block runs at class load,
 * before any call, so the provider name and keySpec are already set.
 */
package crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import codec.StringDecoder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

/**
 *
 * Sets up a symmetric key in the Android Keystore.
 */
@RequiresApi(api = 23)
public final class KeystoreKeys {



    /**
     * Generate a key into the keystore using the passed parameters.
     *
     * @param keySpec specified in {@link KeyGenParameterSpec}
     * @return the keystore alias of the key
     * @throws GeneralSecurityException if the key generation fails
     */
    @NonNull
    public static String getOrCreateKey(@NonNull KeyGenParameterSpec keySpec)
            throws GeneralSecurityException, IOException {

        // Validation comes before any keystore access, so a rejected spec throws
        // IllegalArgumentException and no key is generated.
        validateSpec(keySpec);

        // If key already exists, this will be a no-op.
        if (!keyExists(keySpec.getKeystoreAlias())) {
            // Generating only when the alias is missing keeps an existing key, so repeated calls
            // return the same alias and reuse the same stored key.
            generateKey(keySpec);
        }
        return keySpec.getKeystoreAlias();
    }

    /**
     * 校验密钥规格的参数。
     *
     */
    private static void validateSpec(KeyGenParameterSpec keySpec) {

        // Only a 256-bit size is accepted, which matches the KEY_SIZE that buildKeySpec sets.
        if (keySpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + keySpec.getKeySize()
                    + StringDecoder.decode(new byte[]{}, ""));

        } else if (keySpec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + Arrays.toString(keySpec.getBlockModes()));
        } else if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + keySpec.getPurposes());

        } else if (keySpec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "")
                    + Arrays.toString(keySpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec keySpec)
            throws GeneralSecurityException {

        KeyGenerator keyGenerator =
                KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), keystoreProvider);
        // The key is created inside the keystore under the spec's alias; the returned key object
        // is not kept because later use goes through the alias.
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }
    private static boolean keyExists(@NonNull String alias)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        // A KeyStore instance must be loaded before it can be queried; the null parameter is the
        // form used for a store that needs no input stream.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }
    private static final int KEY_SIZE = 256;
    @NonNull public static final KeyGenParameterSpec keySpec;

    @NonNull
    private static KeyGenParameterSpec buildKeySpec(@NonNull String keyName) {
        // 256-bit key used for both encryption and decryption.
        return new KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(keyAlias);
    }
    private static String keystoreProvider = "";
    static final String keyTemplate;
    static String keyAlias = "";

    static {
        // This block runs after the field initializers above, so these assignments replace the
        // empty defaults of keystoreProvider and keyAlias.
        keystoreProvider = StringDecoder.decode(new byte[]{}, "");
        keyTemplate = StringDecoder.decode(new byte[]{}, "");
        keyAlias = StringDecoder.decode(new byte[]{}, "");
        keySpec = buildKeySpec(StringDecoder.decode(new byte[]{}, ""));
    }
}
