/*
 * Holder for one album file's name, path and modification time, filled through setters. AlbumStore
 * sorts lists of these.
 */
package com.pelbevex.blur.image.model;

/**
 * One file of the album.
 */
public class ImageItem {
    private int id;
    private String name;
    private String path;
    /**
     * Only the order matters to AlbumStore.sort, which puts larger values first.
     */
    private long lastModified;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
