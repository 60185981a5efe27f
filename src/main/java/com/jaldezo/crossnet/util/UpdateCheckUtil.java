package com.jaldezo.crossnet.util;

/**
 * 版本更新检查工具类
 */
public class UpdateCheckUtil {
}
