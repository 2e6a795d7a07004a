package com.taltavik.bikeboy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.GameHost;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.TextureRegionSet;

/**
 * Calls 'dispose' on platform objects: on the main thread at once, and from a background thread by
 * posting the call to the main thread and waiting until it has run.
 */
class ResourceDisposer {
    /**
     * Set false before posting and set true by the posted runnable; the calling thread polls it.
     */
    private static volatile boolean taskDone = false;
    
    /**
     * Dispose all objects within an array.
     * @param bitmaps Array of objects to be disposed.
     */
    public static void disposeAll(final Bitmap[] bitmaps) {
        // A null array is ignored; null elements are skipped by dispose.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                dispose(bitmaps[i]);
            }
        }
    }
    
    /**
     * Dispose a Bitmap object.
     * @param bitmap Object to be disposed.
     */
    public static void dispose(final Bitmap bitmap) {
        if (bitmap != null) {
            if (Thread.currentThread().getId() != GameHost.mainThreadId) {
                taskDone = false;
                // libGDX graphics resources must be released on the render thread, so the call is
                // posted there.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bitmap.dispose();
                        taskDone = true;
                    }
                });
                
                // Blocks the calling thread until the posted runnable has run, checking every 5
                // ms.
                while (!taskDone) {
                    DialogService.sleep(5);
                }
            } else {
                bitmap.dispose();
            }
        }
    }
    
    public static void disposeAll(final TextureRegionSet[] textureRegionSets) {
        if (textureRegionSets != null) {         
            for (int i = 0; i < textureRegionSets.length; i++) {
               dispose(textureRegionSets[i]);
            }
        }
    } 
    
    public static void dispose(final TextureRegionSet regionSet) {        
        // Only the backing bitmap is released, and only when both it and the set are non-null.
        if (regionSet != null && regionSet.bitmap != null) {
            dispose(regionSet.bitmap);
        }
    }

    public static void dispose(final Vector3 vector) {
        // Nothing to dispose
    }
    
    public static void disposeAll(final Vector3[] vectors) {
        // Nothing to dispose
    }	
	
    /**
     * Dispose a SkeletonActor.
     * @param skeletonActor Object to be disposed.
     */
    public static void dispose(final SkeletonActor skeletonActor) {
        if (skeletonActor != null) {
            if (Thread.currentThread().getId() != GameHost.mainThreadId) {
                taskDone = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        skeletonActor.dispose();
                        taskDone = true;
                    }
                });
                
                while (!taskDone) {
                    DialogService.sleep(5);
                }
            } else {
                skeletonActor.dispose();
            }
        }
    }
    
    /**
     * Dispose a TextureAtlas on the main thread.
     * @param textureAtlas TextureAtlas to be disposed.
     */
    public static void dispose(final TextureAtlas textureAtlas) {
        if (textureAtlas != null) {
            if (Thread.currentThread().getId() != GameHost.mainThreadId) {
                taskDone = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        textureAtlas.dispose();
                        taskDone = true;
                    }
                });
                
                while (!taskDone) {
                    DialogService.sleep(5);
                }
            } else {
                textureAtlas.dispose();
            }
        }
    }

    public static void dispose(SkeletonData skeletonData) {

    }
}
