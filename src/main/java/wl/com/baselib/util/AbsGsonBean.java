package wl.com.baselib.util;

/**
 * 数据对象模型的基类，HashmapJsonUtil 拼接 JSON 时会用 Gson 序列化此类型的值
 */
public class AbsGsonBean {
}
