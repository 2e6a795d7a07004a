/*
 * Abstract base for world objects, holding size, drag, time scale, position, velocity, layer,
 * bounds, animation and level. Subclasses supply per-frame update, drawing, event and message
 * handling, and collision response.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class GameObject {

	public int width;
	public int height;
	public float drag = 0f;
	public float timeScale = 1;
	public Vector3 position;
	public Vector3 velocity;

	public int layer;


	public GameObject() {
	}

	abstract public void update(float delta);

	abstract public void render(PolygonSpriteBatch g);

	abstract public void onEvent(int eventID);

	abstract public void onMessage(int id, float value, String msg);


	abstract public boolean onCollision(GameObject obj);

	public Bounds bounds;
	public AnimationPlayer animation;
	public Level level;

}
