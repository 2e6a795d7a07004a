/*
 * Abstract level holding a grid of cell positions, a collision map, its size and tile size, the
 * current message and a focus object. Subclasses provide event triggering, reset and dimensions.
 */
package com.taltavik.gameplay;

import com.taltavik.platform.Bitmap;

public abstract class Level {

	public Vector3[][] cells; 
	public int[][] collisionMap;

	public Message currentMessage;

	public int width;
	public int height;
	public int tileSize; 

	public GameObject focus; 

	public Level() {
	}

	/**
	 * Both loaders do nothing here and are left for subclasses to override.
	 */
	public void loadCells(Vector3[] points, int cols) {

	}

	public void loadTileImages(Bitmap[] spritesheets, int rows) {

	}

	abstract public void triggerEvent(int event, boolean async, int delayMS);

	abstract public void reset();

	abstract public int getWidth();

	abstract public int getHeight();

}
