/*
 * Generic strategy for putting a Drawable or Bitmap into a View subtype and reading its current
 * Drawable back.
 */
package com.ixbetia.androidlibary.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {

    void setDrawable(T container, Drawable drawable);

    void setBitmap(T container, Bitmap bitmap);

    Drawable getDrawable(T container);
}
