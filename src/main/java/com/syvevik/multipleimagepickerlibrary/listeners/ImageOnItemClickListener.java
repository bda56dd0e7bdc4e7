/*
 * Callback contract that an image grid uses to report a tapped image, passing its list position
 * and the image itself.
 */
package com.syvevik.multipleimagepickerlibrary.listeners;

import com.syvevik.multipleimagepickerlibrary.models.Image;

public interface ImageOnItemClickListener {
    /**
     * Receives the zero-based position of the tapped cell along with the image bound to that cell.
     */
    void imageOnItemClick(int position, Image image);
}
