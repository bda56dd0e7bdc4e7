/*
 * Callback contract that a folder list uses to report which folder the user tapped, passing its
 * list position and the folder itself.
 */
package com.syvevik.multipleimagepickerlibrary.listeners;

import com.syvevik.multipleimagepickerlibrary.models.Folder;

public interface FolderOnItemClickListener {
    /**
     * Receives the zero-based position of the tapped row along with the folder bound to that row.
     */
    void folderOnItemClick(int position, Folder folder);
}
