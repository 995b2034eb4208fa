/*
 * Sends drawing and pixel-read requests for a Graphics object over a pooled mirror connection,
 * each request being one message that names a target method followed by its arguments. Every
 * public call first shifts its coordinates by the Graphics object's translation and position and
 * checks its arguments, so bad input throws before any connection is used. Each call then reserves
 * connection 1 from the pool, writes the graphics id, the current clip and the call's own fields,
 * flushes, and releases the connection in a finally block. Draw calls read no reply and only print
 * their failures. The getPixels calls read a response and copy the returned values into the
 * caller's array.
 */
package javax.microedition.lcdui;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

import java.io.IOException;

class DirectGraphicsImpl implements DirectGraphics {

	/**
	 * Target path used in every message header; the five headers below are built from it once when
	 * the class loads, while the drawPixels and getPixels variants build theirs on each call.
	 */
	private static String DG_PATH = "com.nokia.phone.sdk.concept.mirrors.mid.ui.DirectGraphics";

	/**
	 * Built once and reused on every call, so the draw methods do no header encoding of their own;
	 * the draw headers pass true and never read a reply.
	 */
	private static final byte[] HDR_DRAW_TRIANGLE =             MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawTriangle", true);
	private static final byte[] HDR_FILL_TRIANGLE =             MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "fillTriangle", true);
	private static final byte[] HDR_DRAW_IMAGE =                MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawImage", true);
	private static final byte[] HDR_DRAW_POLYGON =              MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawPolygon", true);
	private static final byte[] HDR_FILL_POLYGON =              MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "fillPolygon", true);

	/**
	 * Starts empty, so checkFormat rejects every format until setSupportedFormats has been called.
	 */
	private int[] supportedPixFormats = new int[0];
	/**
	 * Source of the translation, the position, the target id, the clip and the current colour for
	 * every call.
	 */
	Graphics g = null;

	DirectGraphicsImpl(Graphics g){
		this.g = g;
	}
	
	/**
	 * The array is kept by reference, so later changes the caller makes to it change what
	 * checkFormat accepts; a null here would make checkFormat fail on its length.
	 */
	protected void setSupportedFormats(int[] formats) {
		this.supportedPixFormats = formats;
	}

	/**
	 * The whole 32-bit value, alpha included, goes to setColor, and getAlphaComponent reads the
	 * top byte back through getColor.
	 */
	public void setARGBColor(int argbColor) {		
		g.getImpl().setColor(argbColor);
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		// The null check comes first, so a null image is reported before the manipulation or the
		// anchor is looked at.
		if(img == null) throw new NullPointerException();
		
		// Translation and position are both added: with translateX 10, getX 5 and x 3 the x that
		// is sent is 18.
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		// Manipulation and anchor are checked before a connection is taken, so an invalid value
		// sends nothing.
		checkManipulation(manipulation);

		if (!g.checkAnchor(anchor, Graphics.BASELINE)) {
			throw new IllegalArgumentException("Invalid anchor.");
		}

		// reserve must come before the streams are used and release runs in finally, so the
		// connection is freed even when writing fails.
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();

			// Field order here is the message layout: header, graphics id, clip, image id, x, y,
			// anchor, manipulation; moving a field changes every drawImage message.
			mos.write(HDR_DRAW_IMAGE);
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeInt(img.getImpl().getID());
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(anchor);
			mos.writeInt(manipulation);
			mos.flush();

		} catch (Exception e) {
			// Errors are printed and swallowed, so a failed draw returns normally to the caller.
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}


	/**
	 * All six coordinates get the same shift; the colour is sent with the message as it is and
	 * does not change the colour held by the Graphics implementation.
	 */
	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
		x1 = x1 + (g.getTranslateX() + g.getX());
		y1 = y1 + (g.getTranslateY() + g.getY());
		x2 = x2 + (g.getTranslateX() + g.getX());
		y2 = y2 + (g.getTranslateY() + g.getY());
		x3 = x3 + (g.getTranslateX() + g.getX());
		y3 = y3 + (g.getTranslateY() + g.getY());


		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();

			mos.write(HDR_DRAW_TRIANGLE);
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeInt(x1);
			mos.writeInt(y1);
			mos.writeInt(x2);
			mos.writeInt(y2);
			mos.writeInt(x3);
			mos.writeInt(y3);
			// The colour is the last field, after the three points in x, y order.
			mos.writeInt(argbColor);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	/**
	 * Same shift and layout as drawTriangle; only the header differs.
	 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
		x1 = x1 + (g.getTranslateX() + g.getX());
		y1 = y1 + (g.getTranslateY() + g.getY());
		x2 = x2 + (g.getTranslateX() + g.getX());
		y2 = y2 + (g.getTranslateY() + g.getY());
		x3 = x3 + (g.getTranslateX() + g.getX());
		y3 = y3 + (g.getTranslateY() + g.getY());

		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();

			mos.write(HDR_FILL_TRIANGLE);
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeInt(x1);
			mos.writeInt(y1);
			mos.writeInt(x2);
			mos.writeInt(y2);
			mos.writeInt(x3);
			mos.writeInt(y3);
			mos.writeInt(argbColor);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	
	
	/**
	 * Copies only the nPoints values that start at each offset, so the caller's arrays are never
	 * shifted or changed. A negative nPoints fails at the allocation with
	 * NegativeArraySizeException, and an offset range that runs past either array makes arraycopy
	 * throw before anything is sent.
	 */
	public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int[] x = new int[nPoints];
		int[] y = new int[nPoints];
		System.arraycopy(xPoints, xOffset, x, 0, nPoints);
		System.arraycopy(yPoints, yOffset, y, 0, nPoints);
		//add x,translatex,y and translatey values.
		for(int i = 0; i < x.length; i++){
			// The loops run over the copies, so exactly nPoints values are shifted in each
			// direction.
			x[i] = x[i] + (g.getTranslateX() + g.getX());
		}
		for(int i = 0; i < y.length; i++){
			y[i] = y[i] + (g.getTranslateY() + g.getY());
		}
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();

			mos.write(HDR_DRAW_POLYGON);
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			// Both coordinate arrays are sent whole, followed by nPoints, so the count and the
			// array lengths always agree.
			mos.writeIntArray(x);
			mos.writeIntArray(y);
			mos.writeInt(nPoints);
			mos.writeInt(argbColor);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	/**
	 * Same copy, shift and message layout as drawPolygon; only the header differs.
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int[] x = new int[nPoints];
		int[] y = new int[nPoints];
		System.arraycopy(xPoints, xOffset, x, 0, nPoints);
		System.arraycopy(yPoints, yOffset, y, 0, nPoints);
		//add x,translatex,y and translatey values.
		for(int i = 0; i < x.length; i++){
			x[i] = x[i] + (g.getTranslateX() + g.getX());
		}
		for(int i = 0; i < y.length; i++){
			y[i] = y[i] + (g.getTranslateY() + g.getY());
		}
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();

			mos.write(HDR_FILL_POLYGON);
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeIntArray(x);
			mos.writeIntArray(y);
			mos.writeInt(nPoints);
			mos.writeInt(argbColor);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
	}

	/**
	 * The shifted x and y are what checkParameters and the message see. All checks run before the
	 * zero-size return, so an empty request still needs a valid format, a non-null array and an
	 * in-range offset.
	 */
	public void drawPixels(int[] pixels, boolean transparency, 	int offset, int scanlength, int x, int y, int width, int height, 	int manipulation, int format) {
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkManipulation(manipulation);
		checkParameters(pixels, offset, scanlength, x, y, width, height, format);

		if (width == 0 || height == 0)	return;
		
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			MirrorOutputStream mos = mc.getMirrorOutput();
			// The header is built on each call rather than held in a field like the five above.
			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawPixels1", true));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			// The whole array is sent; offset and scanlength follow so that the part to draw can
			// be found in it.
			mos.writeIntArray(pixels);
			mos.writeBoolean(transparency);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(manipulation);
			mos.writeInt(format);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}
		
	}

	/**
	 * Checks the mask size against the pixel extent only when a mask is given.
	 */
	public void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, 
							int height, int manipulation, int format) {
		
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkManipulation(manipulation);
		checkParameters(pixels, transparencyMask, offset, scanlength, x, y, width, height, format);

		if (width == 0 || height == 0)	return;

		// A missing mask is sent as a zero-length array, so the message always carries an array in
		// that field.
		if (transparencyMask == null) transparencyMask = new byte[0];
		
		
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			MirrorOutputStream mos = mc.getMirrorOutput();
			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawPixels2", true));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeByteArray(pixels);
			mos.writeByteArray(transparencyMask);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(manipulation);
			mos.writeInt(format);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}


	}

	/**
	 * Same flow as the int variant, with a short array and the short format checks.
	 */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, 
			int width, int height, int manipulation, int format) {
		
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkManipulation(manipulation);
		checkParameters(pixels, offset, scanlength, x, y, width, height, format);

		if (width == 0 || height == 0)	return;
		
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {
			MirrorOutputStream mos = mc.getMirrorOutput();
			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "drawPixels3", true));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeShortArray(pixels);
			mos.writeBoolean(transparency);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(manipulation);
			mos.writeInt(format);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mc.release();
		}

		
	}


	/**
	 * The translated x and y are checked, so a negative value passed in may still be accepted once
	 * the translation is added.
	 */
	public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkParameters(pixels, offset, scanlength, x, y, width, height, format);

		// Reading starts within the surface, so negative x and y are rejected here; checkParameters
		// lets them through for drawing, which is clipped.
		if (x < 0 || y < 0) {
			throw new IllegalArgumentException();
		}

		if (width == 0 || height == 0)	return;

		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();

			// Reading headers pass false, unlike the draw headers, and this call then waits for a
			// reply.
			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "getPixels1", false));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeIntArray(pixels);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(format);
			mos.flush();

			// The response header has to be read before the pixel count; an error reply is turned
			// into a RuntimeException that reaches the caller, as does a failed exchange.
			mis.readResponseHeader();
			if(mis.isError()) throw new RuntimeException(mis.getErrorClassName() + ":" + mis.getErrorMsg());
			// The reply gives a count first, and that many values are then read into the array
			// from index 0, not from offset.
			mis.readTo(pixels, 0, mis.readInt());
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			mc.release();
		}
	}

	/**
	 * This variant has no negative-position check before the request is sent.
	 */
	public void getPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y, int width, int height, 
			int format) {
		
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkParameters(pixels, transparencyMask, offset, scanlength, x, y, width, height, format);

		if (width == 0 || height == 0)	return;

		
		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();

			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "getPixels2", false));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeByteArray(pixels);
			// A local copy is used so that transparencyMask keeps its null and can later decide
			// whether the mask is requested.
			byte[] maskToSend = transparencyMask;
			if (maskToSend == null) maskToSend = new byte[0];
			mos.writeByteArray(maskToSend);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(format);
			mos.flush();

			mis.readResponseHeader();
			if(mis.isError()) throw new RuntimeException(mis.getErrorClassName() + ":" + mis.getErrorMsg());
			mis.readTo(pixels, 0, mis.readInt());

			// A second request and reply on the same reserved connection fills the mask; it runs
			// only after the pixel reply has been read, and only when the caller gave a mask.
			if (transparencyMask != null) {
				mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "getTransparencyMask", false));
				mos.flush();
				mis.readResponseHeader();
				if(mis.isError()) throw new RuntimeException(mis.getErrorClassName() + ":" + mis.getErrorMsg());
				mis.readTo(transparencyMask, 0, mis.readInt());
			}

		} catch (IOException e) {
			// A RuntimeException from an error reply is not an IOException, so it passes this
			// catch unchanged; release still runs.
			throw new RuntimeException(e);
		} finally {
			mc.release();
		}


	}

	/**
	 * Same flow as the int variant, with a short array and the short format checks.
	 */
	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
		x = x + (g.getTranslateX() + g.getX());
		y = y + (g.getTranslateY() + g.getY());

		checkParameters(pixels, offset, scanlength, x, y, width, height, format);

		if (x < 0 || y < 0) {
			throw new IllegalArgumentException();
		}

		if (width == 0 || height == 0)	return;

		MirrorConnection mc = MEMirrorConnectionPool.getInstance().getConnection(1);
		mc.reserve();
		try {	
			MirrorOutputStream mos = mc.getMirrorOutput();
			MirrorInputStream mis = mc.getMirrorInput();

			mos.write(MirrorOutputStream.mirrorTargetToBytes(DG_PATH, "getPixels3", false));
			mos.writeInt(g.getImpl().getID());
			mos.writeShortArray(g.getImpl().getClip());
			mos.writeShortArray(pixels);
			mos.writeInt(offset);
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.writeInt(format);
			mos.flush();

			mis.readResponseHeader();
			if(mis.isError()) throw new RuntimeException(mis.getErrorClassName() + ":" + mis.getErrorMsg());
			mis.readTo(pixels, 0, mis.readInt());
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			mc.release();
		}
	}

	public int getNativePixelFormat() {	
		// Returns this one format whatever formats have been set as supported.
		return DirectGraphics.TYPE_USHORT_4444_ARGB;
	}

	public int getAlphaComponent() {
		// Shift binds tighter than the mask, so the colour 0x80FF0000 gives 0x80, that is 128.
		return (g.getImpl().getColor() >> 24 & 0xff);
	}

	/**
	 * Linear search of the supported list; it throws for any format that was not set through
	 * setSupportedFormats.
	 */
	private void checkFormat(int format) { 
		for (int i = 0; i < supportedPixFormats.length; i++) {
			if (supportedPixFormats[i] == format) {
				return;
			}
		}
		throw new IllegalArgumentException("Display format not supported on device " + format);
	}

	/**
	 * Checks the validity of parameters passed to methods in DirectGraphics
	 * @param pixels the pixels array (byte[])
	 * @param scanlength the scanline length
	 * @param width width
	 * @param height height
	 * @param format the display format
	 */
	private void checkParameters(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x,	int y, int width, int height, int format) { 
		int start = 0;
		int extent = 0;
		int pixelsPerByte = 0;

		// Only the six byte formats can pass; every other value is rejected here before
		// checkFormat is reached.
		if ((format != DirectGraphics.TYPE_BYTE_1_GRAY) && (format != DirectGraphics.TYPE_BYTE_1_GRAY_VERTICAL)
		    && (format != DirectGraphics.TYPE_BYTE_2_GRAY) && (format != DirectGraphics.TYPE_BYTE_332_RGB)  
		    && (format != DirectGraphics.TYPE_BYTE_4_GRAY) && (format != DirectGraphics.TYPE_BYTE_8_GRAY)) {
			throw new IllegalArgumentException("Display format not supported on device " + format);
		}
		
		// Runs before the null check, so an unsupported format is reported even when pixels is
		// null.
		checkFormat(format);
		// All branches use the same extent, offset plus width plus scanlength times (height - 1);
		// only the number of pixels packed per byte differs.
		switch (format) {

		case DirectGraphics.TYPE_BYTE_1_GRAY:
			start = offset;
			extent = (start + width + (scanlength * (height - 1)));
			pixelsPerByte = 8;
			break;
		case DirectGraphics.TYPE_BYTE_1_GRAY_VERTICAL:
			start = offset;
			extent = (start + width + (scanlength * (height - 1)));
			pixelsPerByte = 8;
			break;
		case DirectGraphics.TYPE_BYTE_2_GRAY:
			start = offset;
			extent = (start + width + (scanlength * (height - 1)));
			pixelsPerByte = 4;
			break;
		case DirectGraphics.TYPE_BYTE_4_GRAY:
			start = offset;
			extent = (start + width + (scanlength * (height - 1)));
			pixelsPerByte = 2;
			break;
		default:
			start = offset;
			extent = (start + width + (scanlength * (height - 1)));
			pixelsPerByte = 1;
			break;

		}

		// The mask is optional; with no mask only the pixel array is sized.
		boolean useMask = true;
		if (transparencyMask == null) {
			useMask = false;
		}
		if (pixels == null) {
			throw new NullPointerException("Pixel data array is null");
		}
		// Negative x and y are accepted, as in the short and int checks, so a drawing can start to
		// the left of or above the origin.
		if ((width > scanlength) || (offset < 0))    throw new ArrayIndexOutOfBoundsException("negative");
		
		// Runs after the scanlength check, so a negative width that is still no larger than
		// scanlength is reported here.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Negative value: w" + width +
					" h" + height + " x" + x +" y" + y);
		}
		
		// 8 one-bit pixels fit in a byte, so with offset 0, width 16, scanlength 16 and height 2
		// the extent is 32 and at least 4 bytes are required; a part-filled last byte counts, so 9
		// pixels need 2. The 332 RGB and 8 gray formats fall to the default of one pixel per byte.
		if (pixels.length < (extent + pixelsPerByte - 1)/pixelsPerByte) {
			throw new ArrayIndexOutOfBoundsException("Pixel array no big enough " + (extent + pixelsPerByte - 1)/pixelsPerByte + " bytes needed");
		}

		// The mask holds one bit per pixel, so it needs extent/8 bytes, rounded up, whatever the
		// pixel format; with an extent of 32 that is 4 bytes.
		if (useMask && (transparencyMask.length < (extent + 7)/8)) {
			throw new ArrayIndexOutOfBoundsException("Transparency mask array not big enough");
		}
	}

	/**
	 * Checks the validity of parameters passed to methods in DirectGraphics
	 * @param pixels the pixels array (short[])
	 * @param scanlength the scanline length
	 * @param width width
	 * @param height height
	 * @param format the display format
	 */
	private void checkParameters(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) { 
		int extent = 0;

		// Only the five short formats can pass this check.
		if ((format != DirectGraphics.TYPE_USHORT_1555_ARGB) && (format != DirectGraphics.TYPE_USHORT_4444_ARGB)
		    && (format != DirectGraphics.TYPE_USHORT_444_RGB) && (format != DirectGraphics.TYPE_USHORT_555_RGB)  
		    && (format != DirectGraphics.TYPE_USHORT_565_RGB)) {
			throw new IllegalArgumentException("Display format not supported on device " + format);
		}

		// Unlike the byte check, null, offset and size are checked before checkFormat, so a null
		// array is reported before an unsupported format.
		if (pixels == null) throw new NullPointerException("Null pixel array");
		if (offset < 0) throw new ArrayIndexOutOfBoundsException("Array offset < 0");
		if (width > scanlength) throw new IllegalArgumentException("W > scan");
		if (width < 0 || height < 0) throw new IllegalArgumentException("w|h negative");


		// One short per pixel: offset 4, scanlength 20, height 3 and width 16 need 4 + 40 + 16 =
		// 60 shorts, since the last row is only width long.
		extent = (offset + (scanlength*(height-1)) + width);

		if (pixels.length < extent) {
			throw new ArrayIndexOutOfBoundsException(
					"Pixel array no big enough " + extent + " shorts needed");
		}

		checkFormat(format);

	}

	/**
	 * Checks the validity of parameters passed to methods in DirectGraphics
	 * @param pixels the pixels array (int[])
	 * @param scanlength the scanline length
	 * @param width width
	 * @param height height
	 * @param format the display format
	 */
	private void checkParameters(int[] pixels, int offset, int scanlength, int x, int y, int width,	int height, int format) { 
		int extent = 0;

		// Only the two int formats can pass this check.
		if ((format != DirectGraphics.TYPE_INT_888_RGB) && (format != DirectGraphics.TYPE_INT_8888_ARGB)) {
			throw new IllegalArgumentException("Display format not supported on device " + format);
		}
		
		if (pixels == null) throw new NullPointerException("Null pixel array");
		if (offset < 0) throw new ArrayIndexOutOfBoundsException("Array offset < 0");
		if (width > scanlength) throw new IllegalArgumentException("W > scan");
		if (width < 0 || height < 0) throw new IllegalArgumentException("w|h negative");

		// Runs before the extent check, so an unsupported format is reported ahead of an array
		// that is too short.
		checkFormat(format);
		// One int per pixel: offset 0, scanlength 10, height 2 and width 10 need 20 ints.
		extent = (offset + (scanlength*(height-1)) + width);

		if (pixels.length < extent) {
			throw new ArrayIndexOutOfBoundsException(
			"Pixel array no big enough " + extent + " integers needed");
		}

	}

	private void checkManipulation(int manipulation) {
		// The low 13 bits hold the rotation, and any multiple of 90 passes after reducing by 360:
		// 450 gives 90 and passes, 45 is rejected.
		final int rot = manipulation & 8191;

		if (((rot % 360) != 0) && ((rot % 360) != 90) && ((rot % 360) != 180) && ((rot % 360) != 270)) {
			throw new IllegalArgumentException("Invalid rotation");

		}

		// The flip bits must be zero, exactly one of the two flip flags, or both together;
		// anything else in those bits is rejected.
		int flip = manipulation & 61440;
		if ((flip != 0) && (flip != DirectGraphics.FLIP_VERTICAL) && (flip != DirectGraphics.FLIP_HORIZONTAL) 
		    && (flip != (DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL))) {
			throw new IllegalArgumentException("Invalid flip");

		}
	}
}
