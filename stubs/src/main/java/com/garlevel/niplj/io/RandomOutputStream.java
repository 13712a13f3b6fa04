// Stand-in for the NIPLJ imaging library's random-access output: writes to a RandomAccessFile
// at its current position.
package com.garlevel.niplj.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomOutputStream extends OutputStream
{
	private RandomAccessFile file;

	public RandomOutputStream(RandomAccessFile file)
	{
		this.file = file;
	}

	public void write(int b) throws IOException
	{
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		file.write(b, off, len);
	}

	public void close() throws IOException
	{
		file.close();
	}
}
