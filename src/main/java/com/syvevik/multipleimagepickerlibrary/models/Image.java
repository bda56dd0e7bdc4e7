package com.syvevik.multipleimagepickerlibrary.models;

/**
 * An image of the picker, handed to ImageOnItemClickListener.
 */
public class Image {
}
