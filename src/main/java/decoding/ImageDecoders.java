package decoding;

import android.graphics.ImageDecoder;

public final class ImageDecoders {
    private ImageDecoders() {
    }

    /**
     * The decoded bitmap is compressed and recycled on the CPU, so it is allocated in software.
     */
    public static void configure(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
