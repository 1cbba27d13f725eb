package com.pelromex.starry.curvedview;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Supplies the mask and shadow paths and the paint used to clip a view; requiresBitmap says
 * whether cutting needs a bitmap.
 */
public interface ClipManager {

    /**
     * @return  ConvexPath
     */
    Path getShadowConvexPath();
    /**
     * @return The path this clip manager uses to cut a bitmap.
     */
    Path createMask(final int imageWidth, final int imageHeight);

    void setupClipLayout(int width, int height);

    /**
     * @return The paint used to reflect the path
     */
    Paint getPaint();

    /**
     * @return true if  this clip manager needs a bitmap to cut out
     */
    boolean requiresBitmap();


}
