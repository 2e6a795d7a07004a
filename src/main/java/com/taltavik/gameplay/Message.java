/*
 * Holds one floating text message: its text, lifetime, position in units of 1/1000, per-update
 * velocity, urgency, type and creation time.
 */
package com.taltavik.gameplay;

import com.taltavik.platform.DialogService;

public class Message {

	public int duration;
	public String text;
	public Vector3 startPos, velocity;
	public long startTime;
	public boolean isUrgent;
	public int type;

	public Message(String t, int dur, Vector3 pos, Vector3 vel,
			boolean urgent, int type) {

		text = t;
		duration = dur;

		// The given vector is stored, not copied, and scaled by 1000 in place, so the caller's
		// object changes too; MessageQueue divides by 1000 again when drawing.
		startPos = pos;
		startPos.x *= 1000.0f;
		startPos.y *= 1000.0f;
		velocity = vel;
		isUrgent = urgent;
		startTime = DialogService.getTimeMillis();

		this.type = type;
	}
}
