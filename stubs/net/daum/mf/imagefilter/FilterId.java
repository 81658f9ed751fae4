/*
 * Stand-in for Daum's image-filter library (net.daum.mf.imagefilter), which no registry serves:
 * written from this project's callers only.
 */
package net.daum.mf.imagefilter;

/**
 * The id of the filter that leaves an image as it is.
 */
public class FilterId {
    public static final String ORIGINAL = "Original";
}
