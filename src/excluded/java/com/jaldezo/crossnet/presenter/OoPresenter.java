package com.jaldezo.crossnet.presenter;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.jaldezo.crossnet.view.OoView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import wl.com.baselib.net.HttpHandler;
import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;
import wl.com.baselib.util.JniUtil;
import wl.com.baselib.util.LogUtil;

public class OoPresenter extends BasePresenter {

    public OoView serverView;

    /**
     * Returns null when the library decryption yields null.
     */
    public static String decrypt(OoPresenter presenter, String base64Token) {
        LogUtil.e(base64Token);
        String secretKey = JniUtil.getK();
        String iv = JniUtil.getI();

        // 前16字节为IV，其余为密文；此处的解密结果未被使用
        byte[] decode = Base64.decode(base64Token, 0);
        // Needs 16 IV bytes plus at least one ciphertext byte.
        if (decode.length >= 1 + 16) {
            byte[] ivBytes = Arrays.copyOfRange(decode, 0, 16);
            byte[] cipherBytes = Arrays.copyOfRange(decode, 16, decode.length);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE; the key's UTF-8 bytes must be 16, 24 or 32 long
                // for AES.
                cipher.init(2, new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivBytes, 0, cipher.getBlockSize()));
                new String(cipher.doFinal(cipherBytes));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException unused) {
            }
        }

        // 使用EncryptUtils解密Base64密文
        byte[] decryptToString = EncryptUtils.decryptBase64AES(base64Token.getBytes(), JniUtil.getK().getBytes(), "AES/CBC/PKCS5Padding", iv.getBytes());

        if (decryptToString != null) {
            return new String(decryptToString);
        } else {
            return null;
        }
    }

    public final void loadServers() {
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        // The timestamp is taken here and sent with the request.
        HttpHandler.getInstance().execute(new OoPresenter$1(this, timestamp));
    }

    public final void loadBackupServers() {
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        // Same flow as loadServers against another endpoint; both report to serverView.
        HttpHandler.getInstance().execute(new OoPresenter$2(this, timestamp));
    }

    @Override
    public final void setView(BaseView view) {
        serverView = (OoView) view;
    }
}
