package com.pelbevex.mylibs.core;

/**
 * Marks the objects that BaseAppCompat.postCallback hands to its handler.
 */
public interface Callback {
}
