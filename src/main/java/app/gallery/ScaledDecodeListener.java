/*
 * Sizes each decode from the image header: it rejects dimensions outside the budget, scales the
 * longest side down to maxSize without ever enlarging, and requests sRGB output.
 */
package app.gallery;

import android.graphics.ImageDecoder;

import color.ColorSpaces;

import com.norsatia.norsatia.MainActivity;

import decoding.ImageDecoders;

/**
 * 解码时把最长边缩放到上限以内，并输出 sRGB。
 */
public final class ScaledDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final MainActivity activity;
    public final int maxSize;

    public ScaledDecodeListener(MainActivity act, int maxDim) {
        this.activity = act;
        this.maxSize = maxDim;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
        int w = info.getSize().getWidth();
        int h = info.getSize().getHeight();
        // 解码预算：单边 ≤ 20000，总像素 ≤ 1.5 亿。维度非法或超出预算则抛出。
        if (!(w > 0 && h > 0 && w <= 20000 && h <= 20000
                && (long) w * (long) h <= 150_000_000L)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // s is capped at 1, so small images keep their size. With maxSize 1000, a 4000×3000 image
        // gives s 0.25 and a target of 1000×750, and 800×600 stays as it is. A 4000×2 image gives
        // 1000×1, because max(1, …) keeps a truncated side from reaching 0.
        double s = Math.min(1.0, (double) this.maxSize / (double) Math.max(w, h));
        decoder.setTargetSize(Math.max(1, (int) (w * s)), Math.max(1, (int) (h * s)));
        ImageDecoders.configure(decoder);
        decoder.setTargetColorSpace(ColorSpaces.srgb());
    }
}
