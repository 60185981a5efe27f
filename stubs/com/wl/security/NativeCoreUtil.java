package com.wl.security;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.XECPrivateKey;
import java.security.interfaces.XECPublicKey;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the native security library ("security"), which can't be had here: the same
 * calls in plain Java, no native code. The gateway calls are real crypto: X25519 key pairs
 * (raw 32-byte keys, Base64), session keys by HKDF-SHA256 over the shared secret, and
 * ChaCha20-Poly1305 with Base64(nonce || ciphertext). The gateway base URL comes from the system
 * property crossnet.gate.url; unset, the gateway is not configured.
 */
public class NativeCoreUtil {
    /** The gateway key this build pins (the stand-in gateway holds its secret half). */
    private static final String PINNED_SERVER_PK = "gTYjF0025Sm7MhhfH496JXKhHMAt3q1ROpjVna8qIVs=";
    private static final byte[] KDF_SALT = "crossnet-sg-kx".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key encryptField seals with; it lives as long as the process. */
    private static final String FIELD_KEY = b64(randomBytes());

    public String sgBaseUrl() {
        String url = System.getProperty("crossnet.gate.url");
        if (url == null || url.trim().isEmpty()) throw new IllegalStateException("gateway not configured");
        return url.trim();
    }

    public String sgPinnedServerPk() {
        return PINNED_SERVER_PK;
    }

    /** {"sk","pk"}, or null when the platform has no X25519. */
    public String sgGenerateKeypair() {
        try {
            KeyPair kp = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            byte[] sk = ((XECPrivateKey) kp.getPrivate()).getScalar().orElseThrow();
            return "{\"sk\":\"" + b64(sk) + "\",\"pk\":\"" + b64(rawPublic((XECPublicKey) kp.getPublic())) + "\"}";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {"rx","tx"} for the side holding (sk, pk) talking to peer: each direction's key is derived
     * from the shared secret and the sender's public key, so the peer's tx is this side's rx.
     */
    public String sgClientSessionKeys(String sk, String pk, String peerPk) {
        try {
            KeyFactory kf = KeyFactory.getInstance("X25519");
            PrivateKey own = kf.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, unb64(sk)));
            byte[] u = unb64(peerPk);
            PublicKey peer = kf.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, new BigInteger(1, reversed(u))));
            KeyAgreement ka = KeyAgreement.getInstance("X25519");
            ka.init(own);
            ka.doPhase(peer, true);
            byte[] prk = hmac(KDF_SALT, ka.generateSecret());
            String tx = b64(expand(prk, unb64(pk)));
            String rx = b64(expand(prk, u));
            return "{\"rx\":\"" + rx + "\",\"tx\":\"" + tx + "\"}";
        } catch (Exception e) {
            return null;
        }
    }

    public String sgAeadEncrypt(String key, String plain, String ad) {
        try {
            byte[] nonce = new byte[12];
            RANDOM.nextBytes(nonce);
            byte[] ct = cipher(Cipher.ENCRYPT_MODE, key, nonce, ad).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(nonce, nonce.length + ct.length);
            System.arraycopy(ct, 0, out, nonce.length, ct.length);
            return b64(out);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text, or null when the text was not sealed with this key and associated data. */
    public String sgAeadDecrypt(String key, String sealed, String ad) {
        try {
            byte[] in = unb64(sealed);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 12), ad).doFinal(in, 12, in.length - 12);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Seals a local field (Base64(nonce || ciphertext)), or null on failure. */
    public String encryptField(String value) {
        return sgAeadEncrypt(FIELD_KEY, value, "field");
    }

    private static byte[] randomBytes() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        return key;
    }

    private static Cipher cipher(int mode, String key, byte[] nonce, String ad) throws Exception {
        Cipher c = Cipher.getInstance("ChaCha20-Poly1305");
        c.init(mode, new SecretKeySpec(unb64(key), "ChaCha20"), new IvParameterSpec(nonce));
        c.updateAAD(ad.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /** HKDF-SHA256 extract (salt as key). */
    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /** HKDF-SHA256 expand to one 32-byte block: T(1) = HMAC(prk, info || 0x01). */
    private static byte[] expand(byte[] prk, byte[] info) throws Exception {
        byte[] in = Arrays.copyOf(info, info.length + 1);
        in[info.length] = 1;
        return hmac(prk, in);
    }

    /** The u-coordinate as 32 little-endian bytes, as X25519 encodes it. */
    private static byte[] rawPublic(XECPublicKey key) {
        byte[] be = key.getU().toByteArray();
        byte[] out = new byte[32];
        for (int i = 0; i < 32 && i < be.length; i++) out[i] = be[be.length - 1 - i];
        return out;
    }

    private static byte[] reversed(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) out[i] = in[in.length - 1 - i];
        return out;
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] unb64(String text) {
        return Base64.getDecoder().decode(text);
    }
}
