package com.taltavik.gameplay;

/** Resources shared by every view, kept for the platform context they were made in. */
public class ResourceCache {
    public Object context;

    public ResourceCache(Object context) {
        this.context = context;
    }
}
