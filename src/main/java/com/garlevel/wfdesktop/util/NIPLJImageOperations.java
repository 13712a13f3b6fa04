/*
 * Rotates one page of a TIFF, BMP, JPEG or GIF file by rotationVal and writes it to an output
 * file, returning 1 on success and 0 once any exception is caught. The input's format code picks
 * an encoder parameter; in most cases the page is then decoded, rotated with NIPLJ.rotate and
 * re-encoded in the same format. TIFF pages whose compression code is outside the handled set take
 * a detour: the page's JPEG bytes go to a scratch file, are loaded and rotated through AWT,
 * encoded as JPEG, decoded again and encoded as TIFF, polling every 500 ms for the asynchronous
 * steps. For a multi-page TIFF the rotated page goes to a temporary file, which is then merged
 * into a full copy of the input. Scratch files are named relative to the working directory.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.codec.DecodeParam;
import com.garlevel.niplj.codec.EncodeParam;
import com.garlevel.niplj.codec.bmp.BmpEncodeParam;
import com.garlevel.niplj.codec.gif.GifEncodeParam;
import com.garlevel.niplj.codec.jpeg.JpegEncodeParam;
import com.garlevel.niplj.codec.jpeg.JpegEncoder;
import com.garlevel.niplj.codec.tif6.Tif6EncodeParam;
import com.garlevel.niplj.codec.tif6.Tif6Encoder;
import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.niplj.generic.NGIMException;
import com.garlevel.niplj.generic.NG_BufferedImage;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;
import com.garlevel.niplj.io.RandomInputStream;
import com.garlevel.niplj.io.RandomInputStreamSource;
import com.garlevel.niplj.io.RandomOutputStream;
import com.garlevel.niplj.io.RandomOutputStreamSource;
import com.garlevel.niplj.operations.NG_ImageProducer;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * This class rotates an image
 */
public class NIPLJImageOperations  extends Panel
{

	/**
	 * Recreated on every RotateAnyFile call with this panel as its component; only the
	 * JPEG-in-TIFF path registers an image with it.
	 */
	MediaTracker tracker=null;

	/*********************************************************************************/
	/* RotateAnyFile rotates the given page of a tif, bmp, jpg or gif file and      */
	/* writes the result to the output file. Returns 1 on success, 0 on failure.    */
	/*********************************************************************************/

	public int RotateAnyFile(String fnin, String fnout,int pageno,int rotationVal)
	{
		// Every exception, including the NGIMException codes thrown below, lands in the outer
		// catch, so callers only ever see 0 or 1.
		try
		{
			if (fnin == null)
			  throw new NGIMException(-7055);

			 if (fnout == null)
			  throw new NGIMException(-7056);

			int filformat=0;
			int compressionType=0;
			int noofPages=0;

			Image src=null;
			RandomInputStream 	randominstream;
			EncodeParam encparam = null;

			// Holds the single rotated page of a multi-page TIFF until it is merged into fnout.
			String tmpfnin = "~$tmp1.tif";
			// For non-TIFF or single-page input the rotated image is written straight to fnout.
			String fnouttmp = fnout;

			RandomInputStreamSource randomstreamsource=new RandomInputStreamSource(fnin);
			randominstream = randomstreamsource.getStream();

			// This code drives both switches below; a code other than 1, 2, 3 or 5 throws.
			filformat=NIPLJ.getFileFormat(randomstreamsource);

			tracker = new MediaTracker(this);
			switch(filformat)
			{

				case 1: // TIFF
					noofPages = Tif6.getPageCount(randominstream);
					// A pageno above the page count fails, as does a file reporting no pages; for
					// example, 3 pages with pageno 4 fails.
					if(noofPages <=0  || noofPages <pageno)
						throw new NGIMException(-7082);
					// With several pages only the rotated page is encoded, into the temporary
					// file, so the other pages can be kept by the merge below.
					if(noofPages>1)
						fnouttmp = tmpfnin;
					compressionType = Tif6.getCompressionType(randominstream,pageno);

					// Codes 1 to 5 and 32773 are re-encoded with the same code below; any other
					// code takes this branch.
					if((compressionType < 1 || compressionType > 5) && (compressionType!=32773))
					{
						// JPEG compressed page: extract it, rotate as JPEG and re-encode as TIFF
						byte jp[]=null;

						// Clears output left by an earlier run before the JPEG encoder writes to
						// this name.
						File fout=new File("~rotated.tif");
						if(fout.exists())
							fout.delete();

						fout=null;

						jp=Tif6.isTifJpegCompressed(randominstream, pageno);
						FileOutputStream fos=new FileOutputStream("~orig.tif");

						// No JPEG data: the scratch file is removed and 0 is returned without
						// throwing.
						if(jp == null)
						{
							System.out.println("jpeg is null");
							fos.close();
							randominstream.close();
							new File("~orig.tif").delete();
							return 0;
						}
						else
						{
							fos.write(jp);
						}

						fos.close();

						// Toolkit.getImage loads asynchronously; waitForAll blocks until the image
						// is fully loaded so rotate sees complete pixels.
						src = Toolkit.getDefaultToolkit().getImage("~orig.tif");
						tracker.addImage(src, 1);
						tracker.waitForAll();

						src = NIPLJ.rotate(src, rotationVal);
						encparam = new JpegEncodeParam();
						RandomOutputStream randomoutstream = new RandomOutputStreamSource("~rotated.tif").getStream();
						JpegEncoder nipljencoder = new JpegEncoder(src, ((JpegEncodeParam)(encparam)), randomoutstream);
						nipljencoder.startProduction();

						// Reads the JPEG just written back as an image so its rows can be fed to
						// the TIFF encoder.
						Image image = NIPLJ.decodeToImage("~rotated.tif", new DecodeParam(0));
						NG_BufferedImage ngimg = new NG_BufferedImageOperations();
						ngimg.FillInImage(image, true);
						Thread current = Thread.currentThread();
						// FillInImage fills rows in the background; this polls every 500 ms until
						// the row count reaches the image height.
						while(ngimg.NoOfRowsSet != ngimg.ImageDimension.height )
						{
							try
							{
								current.sleep(500);
							}catch(Exception e){}
						}

						// Source and clip rectangles both cover the whole image.
						NG_ImageProducer nipljproducer = new NG_ImageProducer( ngimg, new Rectangle(ngimg.ImageDimension.width, ngimg.ImageDimension.height), new Rectangle(ngimg.ImageDimension.width, ngimg.ImageDimension.height), 1);
						encparam = new Tif6EncodeParam(6);
						randomoutstream = new RandomOutputStreamSource(fnouttmp).getStream();
						Tif6Encoder nipljTifencoder = new Tif6Encoder((Tif6EncodeParam)encparam, randomoutstream, "~rotated.tif");

						nipljproducer.startProduction(nipljTifencoder);

						// Encoding runs asynchronously; the encoder's completion flag is polled
						// every 500 ms.
						while(!nipljTifencoder.m_isCompleteImageDataEncoded)
						{
							try
							{
								current.sleep(500);
							}catch(Exception e){}
						}

						randominstream.close();
						File forig = new File("~orig.tif");
						forig.delete();
						forig = null;
						// rotated page is already written: skip the generic decode and encode below
						filformat = 0;
						break;
					}
					encparam  = new Tif6EncodeParam(compressionType);
					break;

				case 2: // BMP
					encparam  = new BmpEncodeParam();
					break;

				case 3: // JPEG
					encparam  = new JpegEncodeParam();
					break;

				case 5: // GIF
					encparam  = new GifEncodeParam();
					break;

				default:
					throw new NGIMException(-7070);
			}

			// Decodes only the requested page; skipped when the JPEG path has already written the
			// output.
			if(filformat != 0)
				src = NIPLJ.decodeToImage(fnin, new DecodeParam(pageno,0));

			switch(filformat)
			{
				case 1:
				case 2:
				case 3:
				case 5:
					src = NIPLJ.rotate(src, rotationVal);
					NIPLJ.encodeFromImage(src, fnouttmp, encparam);
					break;
			}

			(randomstreamsource.getStream()).close();

			// noofPages stays 0 for non-TIFF input, so only a multi-page TIFF reaches the merge.
			if(noofPages>1)
			{
				// copy the original file to the output and replace the rotated page in it
				RandomAccessFile file = null;
				RandomOutputStream randomoutstream= null;
				try {
					 // If fnout cannot be opened for writing, the temporary file is removed and
					 // NGIMException is thrown.
					 file = new RandomAccessFile(fnout,"rw");

				}catch (Exception e) {
					File fn = new File(tmpfnin);
					fn.delete();
					throw new NGIMException(-6000);
				}
				try {
					 RandomInputStream randominstrm=new RandomInputStreamSource(fnin).getStream();
					 randomoutstream = new RandomOutputStream( file);
					 // Copies the whole input into fnout first; the rotated page from the
					 // temporary file is then inserted at pageno and a page at pageno deleted, in
					 // that order.
					 randomoutstream.write(randominstrm.getByteSource());
					 randomoutstream.close();
					 randomoutstream = null;
					 file.close();
					 randominstrm.close();
					 Tif6.insertTif6IntoTif6(tmpfnin, fnout, pageno);
					 Tif6.deletePageTif6(fnout, pageno);
				 } catch (Exception ex) {
					// On failure the stream is closed and the temporary file removed; fnouttmp
					// names the same file here, and the exception is rethrown to the outer catch.
					if(!(randomoutstream == null))
					{
						randomoutstream.close();
						randomoutstream = null;
					}
					File f = new File(tmpfnin);
					f.delete();

					f = new File(fnouttmp);
					f.delete();
					throw ex;
				 }
				// The temporary file is removed only after the merge has succeeded.
				File f = new File(tmpfnin);
				f.delete();
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception");
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

}
