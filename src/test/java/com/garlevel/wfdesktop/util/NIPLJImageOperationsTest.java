/*
 * Checks that RotateAnyFile turns one page of a two-page TIFF by 90 degrees clockwise and copies
 * the other page as it was. The red top-left pixel of a 40x20 page must end up at the top-right of
 * a 20x40 page. Page numbers passed in are 1-based, since page 1 is read back as image index 0.
 */
package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Rotating one page of a multi-page TIFF, as SAVEImageOperations does (clockwise degrees).
public class NIPLJImageOperationsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rotatesOnePageAndKeepsTheOthers() throws Exception
	{
		File in = tmp.newFile("in.tif");
		File out = new File(tmp.getRoot(), "out.tif");
		BufferedImage page = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		page.setRGB(0, 0, 0xff0000);   // top-left corner
		// next() throws NoSuchElementException when no TIFF writer is registered with ImageIO.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(in))
		{
			writer.setOutput(ios);
			// Writing a sequence puts both pages into one file.
			writer.prepareWriteSequence(null);
			writer.writeToSequence(new IIOImage(page, null, null), null);
			writer.writeToSequence(new IIOImage(page, null, null), null);
			writer.endWriteSequence();
		}

		assertEquals(1, new NIPLJImageOperations().RotateAnyFile(in.getPath(), out.getPath(), 1, 90));

		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try (ImageInputStream iis = ImageIO.createImageInputStream(out))
		{
			reader.setInput(iis);
			assertEquals(2, reader.getNumImages(true));
			BufferedImage rotated = reader.read(0);
			assertEquals(20, rotated.getWidth());
			assertEquals(40, rotated.getHeight());
			// Rotation moves the pixel from (0, 0) to (width - 1, 0) = (19, 0); the mask drops the
			// alpha byte that getRGB includes.
			assertEquals(0xff0000, rotated.getRGB(19, 0) & 0xffffff);   // now top-right
			// The second page keeps its 40x20 size.
			assertEquals(40, reader.getWidth(1));
			assertEquals(20, reader.getHeight(1));
		}
	}
}
