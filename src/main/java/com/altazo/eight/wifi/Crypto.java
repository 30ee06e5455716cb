package com.altazo.eight.wifi;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Encrypts for the hub. The hub gives its RSA public key as hexadecimal text: the DER form of a
 * PKCS#1 RSAPublicKey (SEQUENCE of modulus and exponent), possibly followed by padding bytes.
 * The encrypted body goes back to the hub as hexadecimal text too.
 */
public class Crypto {

    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hexadecimal digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Cuts the bytes to the DER SEQUENCE at their start, as long as its header says.
     */
    public static byte[] trimPKCS1(byte[] bytes) throws GeneralSecurityException {
        DerReader reader = new DerReader(bytes, 0);
        int length = reader.header(0x30);
        return Arrays.copyOf(bytes, reader.position + length);
    }

    public static PublicKey generatePublicKey(byte[] pkcs1) throws GeneralSecurityException {
        DerReader reader = new DerReader(pkcs1, 0);
        reader.header(0x30);
        BigInteger modulus = reader.integer();
        BigInteger exponent = reader.integer();
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    public static String encrypt(String body, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Reads the DER headers and integers of a PKCS#1 key. */
    private static class DerReader {
        private final byte[] bytes;
        private int position;

        DerReader(byte[] bytes, int position) {
            this.bytes = bytes;
            this.position = position;
        }

        int header(int tag) throws GeneralSecurityException {
            if (position + 2 > bytes.length || (bytes[position] & 0xff) != tag) {
                throw new GeneralSecurityException("Not a PKCS#1 RSA public key");
            }
            position++;
            int length = bytes[position++] & 0xff;
            if (length > 0x80) {
                int count = length - 0x80;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (bytes[position++] & 0xff);
                }
            }
            if (position + length > bytes.length) {
                throw new GeneralSecurityException("Truncated PKCS#1 RSA public key");
            }
            return length;
        }

        BigInteger integer() throws GeneralSecurityException {
            int length = header(0x02);
            BigInteger value = new BigInteger(Arrays.copyOfRange(bytes, position, position + length));
            position += length;
            return value;
        }
    }
}
