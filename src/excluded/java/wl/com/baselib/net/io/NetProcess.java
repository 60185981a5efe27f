/*
 * Turns a raw HTTP body and status code into callbacks. handleResponse classifies the code and
 * parses the body as a NetModel envelope. It then reports success, failure, token expiry or error
 * on the UI thread through HttpHandler, and ends with onFinish. Subclasses supply the remaining
 * NetCallback methods, such as onParseJson and onSuccess. commonCompile and fromGson are
 * conversion helpers for that parsing, and both report parse errors through onFailed.
 */
package wl.com.baselib.net.io;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wl.com.baselib.R;
import wl.com.baselib.net.HttpHandler;
import wl.com.baselib.net.model.NetException;
import wl.com.baselib.net.model.NetModel;
import wl.com.baselib.util.AESEncript;
import wl.com.baselib.util.LogUtil;
import wl.com.baselib.util.TextUtil;

/**
 * Description : net callback
 */
public abstract class NetProcess<T> implements NetCallback<T> {

    /**
     * Default no-op, reached when the code falls in category 4 and NetException.RESPONSE_CODE is
     * 401.
     */
    @Override
    public void onTokenExpired() {

    }

    /**
     * Default no-op. The code is -1 only for an empty body and 0 for every other failure in this
     * class.
     */
    @Override
    public void onFailed(String msg, int code) {

    }

    /**
     * Default no-op. It receives a string resource id, not an HTTP code, when handlerModel sees a
     * failed status with no message.
     */
    @Override
    public void onError(int code) {

    }

    @Override
    public T onGetLocalModel() {
        return null;
    }

    @Override
    public void onGetToken(String token) {

    }

    /**
     * Final, so subclasses cannot change the dispatch. Every callback except onParseJson is posted
     * through runOnUIThread, so the caller may be a background thread.
     */
    public final void handleResponse(final String result, final int code) {
        LogUtil.i("Test", "result:" + result);

        // switchException picks the category for the switch. The checks inside the cases read the
        // static NetException.RESPONSE_CODE, not the code argument.
        final int exception = NetException.switchException(code);
        // An empty or null body skips classification. onFailed with -1 and then onFinish run
        // inside one posted runnable, so their order is fixed.
        if (TextUtils.isEmpty(result)) {
            HttpHandler.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onFailed("net work error", -1);
                    onFinish();
                }
            });
        } else {
            // 2: request succeeded, 4: server answered with an error code, 5: server error
            switch (exception) {
                case 2:
                    // Only an exact 200 is parsed. Any other code in category 2 gets no result
                    // callback, only the trailing onFinish.
                    if (NetException.RESPONSE_CODE == 200) {
                        Gson gson = new Gson();
                        NetModel netModel = null;
                        // The result is already non-empty here, but a whitespace-only body leaves
                        // netModel null.
                        if (TextUtil.isNotBlank(result)) {
                            try {
                                netModel = gson.fromJson(result, NetModel.class);
                            } catch (JsonSyntaxException e) {
                                HttpHandler.getInstance().runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        e.toString();
                                    }
                                });
                            }
                        }
                        // netModel stays null for a blank body, a syntax error, or the literal
                        // JSON null, which Gson parses to null. All three report a parser error.
                        if (netModel == null) {
                            HttpHandler.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFailed("data parser error", 0);
                                }
                            });
                        } else {
                            handlerModel(netModel);
                        }
                    }

                    break;
                case 5:
                    HttpHandler.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onFailed("server error", 0);
                        }
                    });

                    break;
                case 4:
                    if (NetException.RESPONSE_CODE == 401) {//token is expired
                        HttpHandler.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onTokenExpired();
                            }
                        });
                    } else if (NetException.RESPONSE_CODE == 403 || NetException.RESPONSE_CODE == 400) {
                        // For 400 and 403 the body is read as a NetModel to show the server's
                        // message. A blank or unparsable body falls back to the generic server
                        // error.
                        if (TextUtil.isNotBlank(result)) {
                            try {
                                Gson gson = new Gson();
                                final NetModel model = gson.fromJson(result, NetModel.class);
                                HttpHandler.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenating with the empty string turns a null message into
                                // the text "null" instead of passing null.
                                onFailed("" + model.getMsg(), 0);
                            }
                        });
                            } catch (JsonSyntaxException e) {//msg parse error
                                HttpHandler.getInstance().runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFailed("server error", 0);
                                    }
                                });
                            }
                        } else {
                            HttpHandler.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFailed("server error", 0);
                                }
                            });
                        }
                    } else {
                        // Any other category-4 code gets the generic server error without reading
                        // the body.
                        HttpHandler.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onFailed("server error", 0);
                            }
                        });
                    }
                    break;
                default:
                    // Any other category becomes a synthetic model with status 0, so handlerModel
                    // takes its failure path.
                    NetModel netModel = new NetModel();
                    netModel.setStatus(0);
                    handlerModel(netModel);
                    break;
            }
            // Posted after everything the switch posted, so onFinish comes last in posting order.
            // Any onParseJson call has already run synchronously by this point.
            HttpHandler.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
        }
    }

    /**
     * Status 1 marks success. The data goes through the subclass's onParseJson on the calling
     * thread, and onSuccess then receives the value and the server message on the UI thread.
     */
    private void handlerModel(final NetModel model) {
        if (model.getStatus() == 1) {
            final T value = onParseJson(model.getData());
            HttpHandler.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(value, model.getMsg());
                }
            });
        } else {
            // A failure that carries a message passes it to onFailed. Without one, onError gets
            // the tip_status_code_error resource id.
            if (!TextUtils.isEmpty(model.getMsg())) {
                HttpHandler.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(model.getMsg(), 0);
                    }
                });
            } else {
                HttpHandler.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onError(R.string.tip_status_code_error);
                    }
                });
            }
        }
    }

    /**
     * Serialises data to JSON, decrypts that string with sectet via AESEncript, and parses the
     * plaintext into the token's type. Null data returns null with no callback. A parse failure
     * posts onFailed through post rather than runOnUIThread, and also returns null.
     */
    public final T commonCompile(Object data, String sectet, TypeToken<T> typetoken) {
        Gson gson = new Gson();

        if (data != null)
            try {
                return gson.fromJson(AESEncript.decrypt(gson.toJson(data), sectet), typetoken.getType());
            } catch (JsonSyntaxException e) {
                HttpHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed("data parse error", 0);
                    }
                });
            }

        return null;
    }

    /**
     * Converts an already-deserialised object into type by a JSON round trip. When the JSON does
     * not fit the type, it returns null and posts onFailed.
     */
    public final T fromGson(Object data, Type type) {
        Gson gson = new Gson();
        T result = null;
        try {
            result = gson.fromJson(gson.toJson(data), type);
        } catch (JsonSyntaxException e) {
            HttpHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onFailed("data parse error", 0);
                }
            });
        }
        return result;
    }

    /**
     * Unwraps the Type captured by typetoken, in the form fromGson takes.
     */
    public final Type getType(TypeToken<T> typetoken) {
        return typetoken.getType();
    }
}
