/*
 * Fetches the server list from a primary or a backup endpoint, decrypts the Base64 AES-CBC body
 * and hands the parsed ServerBean list to the OoView. loadServers and loadBackupServers each queue
 * a NetProcess on HttpHandler that holds this presenter and a timestamp in seconds. The request
 * callbacks show and hide loading, pass the body through decrypt, deserialize it with a TypeToken
 * and call showItems. setView must run before either load, since every callback reaches serverView
 * through the presenter.
 */
package com.jaldezo.crossnet.presenter;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.jaldezo.crossnet.bean.ServerBean;
import com.jaldezo.crossnet.view.OoView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import wl.com.baselib.net.HttpHandler;
import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;
import wl.com.baselib.util.JniUtil;
import wl.com.baselib.util.LogUtil;

public class OoPresenter extends BasePresenter {

    public OoView serverView;

    /**
     * Returns the plaintext that EncryptUtils decrypts using the key from JniUtil.getK() and the
     * IV from JniUtil.getI(), or null when that call returns null. The token is logged before any
     * other work.
     */
    public static String decrypt(OoPresenter presenter, String base64Token) {
        LogUtil.e(base64Token);
        String secretKey = JniUtil.getK();
        String iv = JniUtil.getI();

        // 前16字节为IV，其余为密文；此处的解密结果未被使用
        byte[] decode = Base64.decode(base64Token, 0);
        // At least 17 bytes are needed so that both the 16-byte IV and one ciphertext byte exist;
        // for example, 48 decoded bytes split into 16 IV bytes and 32 ciphertext bytes. The
        // Base64.decode call above throws IllegalArgumentException on malformed input, and that
        // exception propagates out of decrypt.
        if (decode.length >= 1 + 16) {
            byte[] ivBytes = Arrays.copyOfRange(decode, 0, 16);
            byte[] cipherBytes = Arrays.copyOfRange(decode, 16, decode.length);
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE. The IV spec takes the first getBlockSize() bytes,
                // which is 16 for AES. The key must be 16, 24 or 32 UTF-8 bytes, otherwise init
                // throws InvalidKeyException, which is caught here.
                cipher.init(2, new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivBytes, 0, cipher.getBlockSize()));
                new String(cipher.doFinal(cipherBytes));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException unused) {
            }
        }

        // 使用EncryptUtils解密Base64密文
        byte[] decryptToString = EncryptUtils.decryptBase64AES(base64Token.getBytes(), JniUtil.getK().getBytes(), "AES/CBC/PKCS5Padding", iv.getBytes());

        // EncryptUtils decodes the Base64 itself and uses the IV from JniUtil.getI(), not the
        // token's leading bytes. new String uses the platform default charset, which is UTF-8 on
        // Android.
        if (decryptToString != null) {
            return new String(decryptToString);
        } else {
            return null;
        }
    }

    public final void loadServers() {
        // Integer division keeps whole seconds, so 9876543 ms becomes 9876.
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HttpHandler.getInstance().execute(new ServerListRequest(this, timestamp));
    }

    /**
     * Follows the same flow as loadServers, but against the backup endpoint, and its failure also
     * shows the empty state.
     */
    public final void loadBackupServers() {
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HttpHandler.getInstance().execute(new BackupServerListRequest(this, timestamp));
    }

    @Override
    public final void setView(BaseView view) {
        // Throws ClassCastException if the view is not an OoView.
        serverView = (OoView) view;
    }

    static class ServerListRequest extends NetProcess<Object> {
        public final long timestamp;

        public final OoPresenter presenter;

        public ServerListRequest(final OoPresenter presenter, final long timestamp) {
            this.presenter = presenter;
            this.timestamp = timestamp;
        }

        @Override
        public final Response doingBackground() {
            return OKHttpUtils.reqPostWithHeader(JniUtil.getA(),
                    (timestamp) + "",
                    49);
        }

        @Override
        public final Object onParseJson(Object jsonObject) {
            // Passes the value through unchanged; onSuccess then uses its toString() as the Base64
            // token.
            return jsonObject;
        }

        @Override
        public final void onStart() {
            presenter.serverView.showLoading();
        }

        @Override
        public final void onFinish() {
            presenter.serverView.hideLoading();
        }

        @Override
        public final void onSuccess(Object result, String total) {
            // 处理响应结果
            LogUtil.e("result" + result.toString());
            LogUtil.e("version:49");
            Gson gson = new Gson();
            String data = result.toString();
            // If decrypt returns null, Gson.fromJson also returns null for the null string, and
            // showItems receives null.
            data = OoPresenter.decrypt(presenter, data);
            // The TypeToken subclass keeps the generic List<ServerBean> type that a plain class
            // literal would lose to erasure.
            List<ServerBean> servers = gson.fromJson(data, new OoPresenter$1$1().getType());
            presenter.serverView.showItems(servers);
            LogUtil.e(data + "----");
            LogUtil.e("---------------success----");
        }

        @Override
        public final void onFailed(String message, int code) {
            // Runs the base failure handling before the message reaches the view.
            super.onFailed(message, code);
            presenter.serverView.showMessage(message);
        }
    }

    static class BackupServerListRequest extends NetProcess<Object> {
        public final long timestamp;

        public final OoPresenter presenter;

        public BackupServerListRequest(final OoPresenter presenter, final long timestamp) {
            this.presenter = presenter;
            this.timestamp = timestamp;
        }

        @Override
        public final Response doingBackground() {
            return OKHttpUtils.reqPostWithHeader(JniUtil.getA0(),
                    timestamp + "",
                    49);
        }

        @Override
        public final Object onParseJson(Object jsonObject) {
            return jsonObject;
        }

        @Override
        public final void onStart() {
            presenter.serverView.showLoading();
        }

        @Override
        public final void onFinish() {
            presenter.serverView.hideLoading();
        }

        @Override
        public final void onSuccess(Object result, String total) {
            // 处理响应结果
            LogUtil.e("result" + result.toString());
            LogUtil.e("version:49");
            Gson gson = new Gson();
            String data = result.toString();
            data = OoPresenter.decrypt(presenter, data);
            LogUtil.d(data);
            // Uses its own TypeToken subclass with the same target type as the primary request.
            List<ServerBean> servers = gson.fromJson(data, new OoPresenter$2$1().getType());
            presenter.serverView.showItems(servers);
            LogUtil.e(data + "");
            LogUtil.e("---------------success----");
        }

        @Override
        public final void onFailed(String message, int code) {
            super.onFailed(message, code);
            presenter.serverView.showMessage(message);
            // Unlike the primary request, a backup failure also switches the view to its empty
            // state.
            presenter.serverView.showEmpty();
        }
    }
}
