package com.jaldezo.loadingview;

/**
 * 图像工厂
 */
public class SpriteFactory {
}
