/*
 * Builds one DES key from the UTF-8 bytes of a text key and readies an encrypting Cipher and a
 * decrypting Cipher with that key.
 */
package com.alritra.gamesdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES cipher pair made from a text key (its first 8 bytes are the key).
 */
public class DESPlus {

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DESPlus(String key) throws Exception {
        // DESKeySpec uses the first 8 bytes and throws InvalidKeyException when there are fewer,
        // so a key shorter than 8 UTF-8 bytes fails here.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }
}
