package com.syvevik.multipleimagepickerlibrary.models;

/**
 * A folder of the picker, handed to FolderOnItemClickListener.
 */
public class Folder {
}
