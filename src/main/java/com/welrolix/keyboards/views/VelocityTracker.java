/*
 * Turns a gesture's MotionEvents into horizontal and vertical speeds per second. addMotionEvent
 * clears the shared buffer on ACTION_DOWN; otherwise it feeds each historical point and then the
 * current point through addSample, which keeps only samples within 200 ms of the newest.
 * computeVelocity must run before the getters, which return the last computed values.
 */
package com.welrolix.keyboards.views;

import android.view.MotionEvent;

/**
 * Track mouse movement, maintains velocity (both vertical and horizontal).
 */
final class VelocityTracker
{
	private static final int RECENT_MOVE_AGE = 200;
	
	private float velocityX;
	private float velocityY;
	final SampleRingBuffer samples = new SampleRingBuffer();
	
	private void addSample(float x, float y, long t)
	{
        // Throw out samples that are older (greater) than the recent move age.
		SampleRingBuffer buffer = samples;
		// Drops samples from the oldest end while they are more than 200 ms older than t, so a
		// pause discards stale points before the new one is stored.
		while (buffer.size() > 0)
		{
			if (buffer.getTime(0) < t - RECENT_MOVE_AGE)
				buffer.removeOldest();
			else
				break;
		}
		
		buffer.add(x, y, t);
	}

	public void computeVelocity()
	{
		SampleRingBuffer buffer = samples;
		float x0 = buffer.getX(0);
		float y0 = buffer.getY(0);
		long t0 = buffer.getTime(0);
		float velocityX = 0;
		float velocityY = 0;
		int sampleCount = buffer.size();
		for (int i = 1; i < sampleCount; ++i)
		{
			// Each later sample's speed is measured from the oldest sample and averaged with the
			// running value, which weights later samples more, and a running value of exactly zero
			// is replaced instead. For example, 10 px in 20 ms gives 500, then 30 px in 40 ms
			// gives 750, averaged to 625.
			int timeDiff = (int) (buffer.getTime(i) - t0);
			if (timeDiff != 0)
			{
				float veloX = (buffer.getX(i) - x0) / timeDiff * 1000;
				if (velocityX != 0)
					veloX = (veloX + velocityX) * .5f;
				velocityX = veloX;
				float veloY = (buffer.getY(i) - y0) / timeDiff * 1000;
				if (velocityY != 0)
					veloY = (veloY + velocityY) * .5f;
				velocityY = veloY;
			}
		}

		// Clamping maps an infinite result to the largest finite float of the same sign.
		this.velocityX = velocityX < 0 ? Math.max(velocityX, -Float.MAX_VALUE) : Math.min(velocityX, Float.MAX_VALUE);
		this.velocityY = velocityY < 0 ? Math.max(velocityY, -Float.MAX_VALUE) : Math.min(velocityY, Float.MAX_VALUE);
	}
	
	public void addMotionEvent(MotionEvent motionEvent)
	{
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			samples.clear();
		}
		else
		{
			// Track historical movement samples.
			long motionEventEventTime = motionEvent.getEventTime();
			int i = 0, length = motionEvent.getHistorySize();
			for (; i < length; ++i)
			{
				addSample(motionEvent.getHistoricalX(i),
						motionEvent.getHistoricalY(i),
						motionEvent.getHistoricalEventTime(i));
			}

			// Track our last complete position.
			addSample(motionEvent.getX(), motionEvent.getY(),
					motionEventEventTime);
		}
	}
	
	public float getVelocityX()
	{
		return velocityX;
	}
	
	public float getVelocityY()
	{
		return velocityY;
	}

}
