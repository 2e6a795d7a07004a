/*
 * Mutable point or vector with public x, y and z; most operations copy, compare and move only x
 * and y.
 */
package com.taltavik.gameplay;

public class Vector3 {

	public float x, y, z;

	public Vector3() {

	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0;
	}

	/**
	 * Copies x and y only; z stays at its default of 0.
	 */
	public Vector3(Vector3 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public void set(Vector3 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean isEqualTo(Vector3 other) {
		return this.x == other.x && this.y == other.y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}

	public static final Vector3 ZERO = new Vector3(0, 0, 0);

	/**
	 * Counts the edges for which the point lies strictly on the positive side of the edge's cross
	 * product, and returns true only when every edge does, so a point on an edge gives false. An
	 * empty array returns true because both counts are 0.
	 */
	public static boolean isInsidePolygon(Vector3 p, Vector3[] poly) {
		boolean isInPolygon = false;
		int positiveCount = 0;
		int i, j = poly.length - 1;
		for (i = 0; i < poly.length; i++) {
			float cross = (poly[i].x - poly[j].x) * (p.y - poly[j].y);
			float divide = (poly[i].y - poly[j].y);
			float back = (p.x - poly[j].x);
			if ((cross - (back * divide)) > 0)
				positiveCount++;
			j = i;
		}

		if (positiveCount == poly.length)
			isInPolygon = true;

		return isInPolygon;
	}

	/**
	 * Changes current in place and returns it. Each axis moves by the full step toward the target
	 * and snaps to the target on overshoot; for example, (0, 0) toward (5, -20000) with step 10000
	 * gives (5, -10000). An axis already at the target is stepped and then snapped straight back.
	 */
	public static Vector3 moveTowards(Vector3 current, Vector3 target,
			float maxDistanceDelta) {
		int a, b;
		if (!current.isEqualTo(target)) {
			if (target.x < current.x) {
				a = -1;
			} else {
				a = 1;
			}
			if (target.y < current.y) {
				b = -1;
			} else {
				b = 1;
			}

			current.x += a * maxDistanceDelta;
			current.y += b * maxDistanceDelta;

			if ((a == 1 && current.x >= target.x)
					|| (a == -1 && current.x <= target.x))
				current.x = target.x;

			if ((b == 1 && current.y >= target.y)
					|| (b == -1 && current.y <= target.y))
				current.y = target.y;
		}

		return current;

	}
}
