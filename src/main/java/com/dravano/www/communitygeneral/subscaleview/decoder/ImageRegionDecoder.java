package com.dravano.www.communitygeneral.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with a custom decoder. Must be public with a public no-arg constructor.
 * An {@link ImageRegionDecoder} will be used by a single thread and does not have to be thread
 * safe.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. Is it not safe to perform UI operations in this method because it will
     * be called on a background thread.
     * @param context Application context.
     * @param uri Image URI.
     * @return original image dimensions - X and Y.
     * @throws Exception if initialisation fails. A generic runtime exception is simplest for
     * implementers. The huge majority of exception types are unchecked and would be wrapped
     * as runtime exceptions anyway, and this also allows decoder libraries to throw their
     * own exception types.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a rectangular region from the image. The decoder is called from a background thread
     * and must be thread safe. In practise BitmapRegionDecoder is thread safe but others probably
     * won't be.
     * @param sRect the rectangle to decode from the source image.
     * @param sampleSize the sample size (power of 2) for the decoded bitmap.
     * @return decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Whether the decoder has finished initialising and is ready to decode regions.
     *
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Clean up resources in here.
     */
    void recycle();

}
