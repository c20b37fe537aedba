package com.dravano.www.communitygeneral.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with a custom decoder. Must be public with a public no-arg constructor.
 */
public interface ImageDecoder {

    /**
     * Decode an image. It is not safe to perform UI operations in this method because it will
     * be called on a background thread.
     * @param context Application context.
     * @param uri Image URI.
     * @return The decoded bitmap.
     * @throws Exception if decoding fails. A generic runtime exception is simplest for
     * implementers. The huge majority of exception types are unchecked and would be wrapped
     * as runtime exceptions anyway, and this also allows decoder libraries to throw their
     * own exception types.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
