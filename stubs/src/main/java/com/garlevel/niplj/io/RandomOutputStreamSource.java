// Stand-in for the NIPLJ imaging library's output target: an image file, emptied and opened
// for writing by getStream().
package com.garlevel.niplj.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomOutputStreamSource
{
	private String file;

	public RandomOutputStreamSource(String file)
	{
		this.file = file;
	}

	public RandomOutputStream getStream() throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		f.setLength(0);
		return new RandomOutputStream(f);
	}
}
