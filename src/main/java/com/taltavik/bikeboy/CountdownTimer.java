/*
 * Counts calls to tick while running and reports true once the count passes the duration, then
 * restarts the count from zero.
 */
package com.taltavik.bikeboy;

public class CountdownTimer {

	private int elapsed;
	private final float duration;
	private boolean running;

	public CountdownTimer(float duration) {
		this.duration = 60.0f * duration;
	}

	public int getElapsed() {
		return elapsed;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean tick() {
		if (running) {
			// update timer
			elapsed++;
			// With a duration of 2 the limit is 120, so the 121st tick returns true and the timer
			// keeps running from zero.
			if (elapsed > duration) {
				clearElapsed();
				return true;
			}
		}
		return false;
	}

	public void start() {
		running = true;
		clearElapsed();
	}

	public void stop() {
		running = false;
		clearElapsed();
	}

	private void clearElapsed() {
		elapsed = 0;
	}

	public float getDuration() {
		return duration;
	}
}
