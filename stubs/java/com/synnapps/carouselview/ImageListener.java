// Stand-in for carouselview's ImageListener (not served by any registry): fills the image of a
// carousel position.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {

    void setImageForPosition(int position, ImageView imageView);
}
