package com.landalin.darkwallpapers.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Colour and blur adjustments done on the pixel array, so they run without RenderScript. Each
 * method returns a new bitmap and keeps the source's alpha.
 */
public class ImageHelper {

    /**
     * value is 0..200: 0 is grey, 100 leaves the image unchanged and 200 doubles the saturation.
     */
    public static Bitmap saturation(Bitmap src, float value) {
        float s = value / 100f;
        return applyMatrix(src, new float[]{
                0.213f + 0.787f * s, 0.715f - 0.715f * s, 0.072f - 0.072f * s,
                0.213f - 0.213f * s, 0.715f + 0.285f * s, 0.072f - 0.072f * s,
                0.213f - 0.213f * s, 0.715f - 0.715f * s, 0.072f + 0.928f * s});
    }

    /**
     * Rotates the hue by value degrees (0..180); 0 leaves the image unchanged.
     */
    public static Bitmap adjustHue(Bitmap src, int value) {
        double angle = Math.toRadians(value);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        return applyMatrix(src, new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f});
    }

    /**
     * Box blur with radius 0..25 pixels (rounded); 0 returns an unchanged copy. The context is not
     * needed for the plain Java blur.
     */
    public static Bitmap blur(Context context, Bitmap src, float radius) {
        int w = src.getWidth(), h = src.getHeight();
        int r = Math.round(radius);
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        if (r > 0) {
            int[] tmp = new int[pixels.length];
            boxPass(pixels, tmp, h, w, w, 1, r);   // rows
            boxPass(tmp, pixels, w, h, 1, w, r);   // columns
        }
        return toBitmap(pixels, w, h);
    }

    /**
     * Applies a 3x3 RGB matrix (row-major) to every pixel.
     */
    private static Bitmap applyMatrix(Bitmap src, float[] m) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            pixels[i] = (p & 0xFF000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b) << 16
                    | clamp(m[3] * r + m[4] * g + m[5] * b) << 8
                    | clamp(m[6] * r + m[7] * g + m[8] * b);
        }
        return toBitmap(pixels, w, h);
    }

    /**
     * Averages each pixel over 2r+1 neighbours along lines of len pixels, with the edges clamped.
     * Line l starts at l * lineStep and its pixels are step apart.
     */
    private static void boxPass(int[] src, int[] dst, int lines, int len, int lineStep, int step, int r) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[base + Math.min(Math.max(k, 0), len - 1) * step];
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                int idx = base + i * step;
                dst[idx] = (src[idx] & 0xFF000000) | (sr / div) << 16 | (sg / div) << 8 | sb / div;
                int in = src[base + Math.min(i + r + 1, len - 1) * step];
                int out = src[base + Math.max(i - r, 0) * step];
                sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                sb += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static Bitmap toBitmap(int[] pixels, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
