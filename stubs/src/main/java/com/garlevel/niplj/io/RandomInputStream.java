// Stand-in for the NIPLJ imaging library's random-access input: an image held in memory.
package com.garlevel.niplj.io;

import java.io.ByteArrayInputStream;

public class RandomInputStream extends ByteArrayInputStream
{
	public RandomInputStream(byte[] data)
	{
		super(data);
	}

	// All the bytes of the image.
	public byte[] getByteSource()
	{
		return buf;
	}
}
