/*
 * A mutable 2D float vector. Its static helpers return new vectors, and steerToward moves a point
 * toward a target and reports whether it is close enough. The no-argument constructor gives (1,
 * 1), not zero.
 */
package com.taltavik.bikeboy;

public class Vector2D {
	public float x, y;
	
	public Vector2D(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	public Vector2D(){
		this.x = 1;
		this.y = 1;
	}
	
	public Vector2D(Vector2D r){
		x = r.x;
		y = r.y;
	}
	
	public void normalize(){
		// A zero vector gives a division by zero here; normalizedCopy checks isZero first to avoid
		// it.
		float a = 1 / (float)Math.sqrt(x * x + y * y);
		x *= a;
		y *= a;
	}
	
	public float length(){
		return (float)Math.sqrt(x * x + y * y);
	}

	// Moves current toward chased by speed; true once it has closed enough of the chaser's original gap.
	public static boolean steerToward(Vector2D current, Vector2D chaser, Vector2D chased, float speed){
		boolean inRange = false;
		
		// The step is speed along the direction from chaser to chased. If current is already
		// within one step of the target, it snaps onto the target.
		Vector2D targetVector = multiply(speed, normalizedCopy(subtract(chased, chaser)));
		int range;
		if (subtract(current, chased).length() < speed){
			current.x = chased.x;
			current.y = chased.y;
		} else {
			current.x += targetVector.x;
			current.y += targetVector.y;
		}
		if (MainMenuView.inputEnabled){
			range = 60;
		} else {
			range = 45;
		}
		
		// The result is true when current's remaining distance is below 60% of chaser's distance
		// when MainMenuView.inputEnabled is set, and 45% otherwise. With chaser 100 away, a
		// remaining 50 passes only at 60%, and 30 passes at both.
		if (subtract(current, chased).length() < subtract(chaser, chased).length() * range / 100){
			inRange = true;
		}
		return inRange;
	}
	
	public static Vector2D multiply(float scalar, Vector2D vec2) {
		Vector2D vec = new Vector2D();
		vec.x = vec2.x * scalar;
		vec.y = vec2.y * scalar;
		return vec;
	}
	
	public static Vector2D subtract(Vector2D item, Vector2D subtrahend) {
		return new Vector2D(item.x - subtrahend.x, item.y - subtrahend.y);
	}
	
	public static Vector2D normalizedCopy(Vector2D current){
		Vector2D returnVal = new Vector2D(current);
		if(!isZero(returnVal))returnVal.normalize();
		
		return returnVal;
	}
	
	public static boolean isZero(Vector2D current){
		return ((current.x == 0) && (current.y == 0));
	}
}
