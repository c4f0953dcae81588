// Stand-in for BlurView's BlurAlgorithm (not served by Maven Central).
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {

    /**
     * Blurs the mutable bitmap in place and returns it.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
