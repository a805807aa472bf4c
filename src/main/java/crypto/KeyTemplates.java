package crypto;

import com.google.crypto.tink.KeyTemplate;

import java.security.GeneralSecurityException;

/** The Tink key template that AeadCrypter's keyset is made with. */
public final class KeyTemplates {
    public enum Templates {
        template;

        /** Tink's template of the name KeystoreKeys.keyTemplate. */
        public KeyTemplate getTemplate() throws GeneralSecurityException {
            return com.google.crypto.tink.KeyTemplates.get(KeystoreKeys.keyTemplate);
        }
    }
}
