/**
 * Stand-in for the mediation SDK's AssetsTool (the mediation SDK is not available here): decodes an
 * image from the app's assets into a drawable, or gives null when the asset cannot be read.
 */
package com.ixtavio.cmn.an.res.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetsTool {

    private static final String TAG = "AssetsTool";

    private AssetsTool() {
    }

    public static Drawable getDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.w(TAG, "asset " + name + " not read: " + e);
            return null;
        }
    }
}
