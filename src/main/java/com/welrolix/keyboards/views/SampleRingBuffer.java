/*
 * Keeps the last four (x, y, time) samples in three parallel fixed arrays used as a circular
 * queue. Index 0 passed to the getters is the oldest kept sample, and adding to a full buffer
 * overwrites that oldest one.
 */
package com.welrolix.keyboards.views;

final class SampleRingBuffer 
{		
	private final int capacity = 4;
	private final float[] xs = new float[capacity];
	private final float[] ys = new float[capacity];
	private final long[] times = new long[capacity];
	private int count;
	private int readIndex;
	private int writeIndex;

	public SampleRingBuffer()
	{
		super();
		clear();
	}
	
	private int toIndex(int index)
	{
		return (readIndex + index) % capacity;
	}
	
	private int next(int current)
	{
		return (current + 1) % capacity;
	}
	
	public int size()
	{
		return count;
	}

	public void clear()
	{
		count = readIndex = writeIndex = 0;
	}

	public void add(float x, float y, long time)
	{
		xs[writeIndex] = x;
		ys[writeIndex] = y;
		times[writeIndex] = time;
		writeIndex = next(writeIndex);
		// When the buffer is full, the slot just written was the oldest sample, so readIndex moves
		// past it. For example, after five adds index 0 maps to slot 1, which holds the second
		// sample.
		if (count < capacity)
			++count;
		else
			readIndex = next(readIndex);
	}

	public float getX(int index)
	{
		return xs[toIndex(index)];
	}

	public float getY(int index)
	{
		return ys[toIndex(index)];
	}

	public long getTime(int index)
	{
		return times[toIndex(index)];
	}
	
	public void removeOldest()
	{
		--count;
		readIndex = next(readIndex);
	}
}
