// Stand-in for the NIPLJ imaging library's input source: an image file, read whole into a
// RandomInputStream on each getStream().
package com.garlevel.niplj.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RandomInputStreamSource
{
	private String file;

	public RandomInputStreamSource(String file)
	{
		this.file = file;
	}

	public RandomInputStream getStream() throws IOException
	{
		return new RandomInputStream(Files.readAllBytes(Paths.get(file)));
	}
}
