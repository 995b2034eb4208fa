/*
 * A stand-in for the emulator host, the device program that the runtime's mirror requests go to.
 * It is not that program: it plays its part on a loopback port so that the runtime can be run and
 * tested. Images are kept by id and drawn on with Java2D, encoded images are decoded with ImageIO,
 * lights and vibra are kept and printed, and tones are timed and reported as events.
 *
 * Run: java -cp target/test-classes emulator.EmulatorHost [port]
 */
package emulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class EmulatorHost {
    static final int DISPLAY_WIDTH = 176, DISPLAY_HEIGHT = 208;
    static final int FLIP_HORIZONTAL = 0x2000, FLIP_VERTICAL = 0x4000;
    static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

    static final Map<Integer, BufferedImage> images = new ConcurrentHashMap<>();
    static final AtomicInteger nextImageId = new AtomicInteger(1);
    /** Tones by the id that the runtime gave them, with their duration in milliseconds. */
    public static final Map<Integer, Long> sounds = new ConcurrentHashMap<>();
    public static volatile int lightLevel, vibraIntensity;
    public static volatile long lastFlash;
    static volatile DataOutputStream events;

    private final DataOutputStream out;
    /** The mask of the last getPixels2, sent by the getTransparencyMask that follows it. */
    private byte[] mask = new byte[0];

    private EmulatorHost(DataOutputStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        ServerSocket server = listen(args.length > 0 ? Integer.parseInt(args[0]) : 7760);
        System.out.println("emulator host stand-in on port " + server.getLocalPort());
        serve(server);
    }

    /** Serves in the background on the loopback port (0 for a free one) and returns the port. */
    public static int start(int port) throws IOException {
        ServerSocket server = listen(port);
        daemon(() -> serve(server));
        return server.getLocalPort();
    }

    static ServerSocket listen(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    static void serve(ServerSocket server) {
        try {
            while (true) {
                Socket socket = server.accept();
                daemon(() -> connection(socket));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads one request frame at a time and answers it unless the request asks for no reply. */
    static void connection(Socket socket) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            EmulatorHost host = new EmulatorHost(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(frame));
                String target = request.readUTF(), method = request.readUTF();
                boolean noReply = request.readBoolean();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                DataOutputStream r = new DataOutputStream(reply);
                r.writeBoolean(false);
                try {
                    host.handle(target.substring(target.lastIndexOf('.') + 1) + "." + method, request, r);
                } catch (Exception e) {
                    if (noReply) System.out.println(method + " failed: " + e);
                    reply.reset();
                    r.writeBoolean(true);
                    r.writeUTF(e.getClass().getName());
                    r.writeUTF(String.valueOf(e.getMessage()));
                }
                if (!noReply) {
                    synchronized (host.out) {
                        reply.writeTo(host.out);
                        host.out.flush();
                    }
                }
            }
        } catch (EOFException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void handle(String call, DataInputStream q, DataOutputStream r) throws Exception {
        switch (call) {
        case "NokiaUIConfig.getSupportedPixelFormats":
            writeInts(r, new int[] {8888, 4444, 1});
            break;
        case "NokiaUIConfig.getSupportedDeviceControls":
            writeInts(r, new int[] {1, 1});
            break;
        case "Device.getDisplayWidth":
            r.writeInt(DISPLAY_WIDTH);
            break;
        case "Device.getDisplayHeight":
            r.writeInt(DISPLAY_HEIGHT);
            break;
        case "GDIImage.createImage": {
            BufferedImage image = new BufferedImage(q.readInt(), q.readInt(), BufferedImage.TYPE_INT_ARGB);
            int argb = q.readInt();
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, argb);
            replyImage(r, image);
            break;
        }
        case "GDIImage.decodeImage": {
            byte[] data = readBytes(q);
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data, q.readInt(), q.readInt()));
            if (decoded == null) throw new IllegalArgumentException("image data not decodable");
            BufferedImage image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
            image.createGraphics().drawImage(decoded, 0, 0, null);
            replyImage(r, image);
            break;
        }
        case "DirectGraphics.drawTriangle":
        case "DirectGraphics.fillTriangle": {
            Graphics2D g = graphics(q);
            int[] xs = new int[3], ys = new int[3];
            for (int i = 0; i < 3; i++) {
                xs[i] = q.readInt();
                ys[i] = q.readInt();
            }
            polygon(g, call.endsWith("fillTriangle"), xs, ys, 3, q.readInt());
            break;
        }
        case "DirectGraphics.drawPolygon":
        case "DirectGraphics.fillPolygon": {
            Graphics2D g = graphics(q);
            int[] xs = readInts(q), ys = readInts(q);
            polygon(g, call.endsWith("fillPolygon"), xs, ys, q.readInt(), q.readInt());
            break;
        }
        case "DirectGraphics.drawImage": {
            Graphics2D g = graphics(q);
            BufferedImage image = image(q.readInt());
            int x = q.readInt(), y = q.readInt(), anchor = q.readInt();
            image = manipulate(image, q.readInt());
            if ((anchor & HCENTER) != 0) x -= image.getWidth() / 2;
            else if ((anchor & RIGHT) != 0) x -= image.getWidth();
            if ((anchor & VCENTER) != 0) y -= image.getHeight() / 2;
            else if ((anchor & BOTTOM) != 0) y -= image.getHeight();
            g.drawImage(image, x, y, null);
            break;
        }
        case "DirectGraphics.drawPixels1":
        case "DirectGraphics.drawPixels3": {
            Graphics2D g = graphics(q);
            int[] ints = call.endsWith("1") ? readInts(q) : null;
            short[] shorts = ints == null ? readShorts(q) : null;
            boolean transparency = q.readBoolean();
            int offset = q.readInt(), scan = q.readInt(), x = q.readInt(), y = q.readInt();
            BufferedImage block = new BufferedImage(q.readInt(), q.readInt(), BufferedImage.TYPE_INT_ARGB);
            for (int j = 0; j < block.getHeight(); j++)
                for (int i = 0; i < block.getWidth(); i++) {
                    int at = offset + j * scan + i;
                    int argb = ints != null ? ints[at] : from4444(shorts[at]);
                    block.setRGB(i, j, transparency ? argb : argb | 0xff000000);
                }
            g.drawImage(manipulate(block, q.readInt()), x, y, null);
            break;
        }
        case "DirectGraphics.drawPixels2": {
            Graphics2D g = graphics(q);
            byte[] pixels = readBytes(q), pixelMask = readBytes(q);
            int offset = q.readInt(), scan = q.readInt(), x = q.readInt(), y = q.readInt();
            BufferedImage block = new BufferedImage(q.readInt(), q.readInt(), BufferedImage.TYPE_INT_ARGB);
            for (int j = 0; j < block.getHeight(); j++)
                for (int i = 0; i < block.getWidth(); i++) {
                    int at = offset + j * scan + i;
                    if (pixelMask.length == 0 || bit(pixelMask, at))
                        block.setRGB(i, j, bit(pixels, at) ? 0xff000000 : 0xffffffff);
                }
            g.drawImage(manipulate(block, q.readInt()), x, y, null);
            break;
        }
        case "DirectGraphics.getPixels1":
        case "DirectGraphics.getPixels2":
        case "DirectGraphics.getPixels3": {
            BufferedImage image = image(q.readInt());
            readShorts(q); // the clip, which reading pixels does not use
            int[] ints = call.endsWith("1") ? readInts(q) : null;
            byte[] bytes = call.endsWith("2") ? readBytes(q) : null;
            byte[] pixelMask = bytes != null ? readBytes(q) : null;
            short[] shorts = call.endsWith("3") ? readShorts(q) : null;
            int offset = q.readInt(), scan = q.readInt(), x = q.readInt(), y = q.readInt();
            int width = q.readInt(), height = q.readInt();
            for (int j = 0; j < height; j++)
                for (int i = 0; i < width; i++) {
                    int at = offset + j * scan + i, argb = image.getRGB(x + i, y + j);
                    if (ints != null) ints[at] = argb;
                    if (shorts != null) shorts[at] = (short) ((argb >>> 28) << 12 | (argb >> 20 & 15) << 8
                        | (argb >> 12 & 15) << 4 | (argb >> 4 & 15));
                    if (bytes != null) {
                        int luminance = ((argb >> 16 & 255) * 299 + (argb >> 8 & 255) * 587 + (argb & 255) * 114) / 1000;
                        setBit(bytes, at, luminance < 128);
                        if (pixelMask.length > 0) setBit(pixelMask, at, (argb >>> 24) >= 128);
                    }
                }
            if (ints != null) writeInts(r, ints);
            if (shorts != null) {
                r.writeInt(shorts.length);
                for (short s : shorts) r.writeShort(s);
            }
            if (bytes != null) {
                writeBytes(r, bytes);
                mask = pixelMask;
            }
            break;
        }
        case "DirectGraphics.getTransparencyMask":
            writeBytes(r, mask);
            break;
        case "DeviceControl.setLights":
            q.readInt();
            lightLevel = q.readInt();
            System.out.println("lights: level " + lightLevel);
            break;
        case "DeviceControl.flashLights":
            lastFlash = q.readLong();
            System.out.println("lights: flash for " + lastFlash + " ms");
            break;
        case "DeviceControl.startVibra":
            vibraIntensity = q.readInt();
            System.out.println("vibra: on, intensity " + vibraIntensity + ", timeout " + q.readLong() + " ms");
            break;
        case "DeviceControl.stopVibra":
            vibraIntensity = 0;
            System.out.println("vibra: off");
            break;
        case "Sound.init": {
            int id = q.readInt();
            q.readInt();
            sounds.put(id, q.readLong());
            break;
        }
        case "Sound.play": {
            int id = q.readInt();
            Long duration = sounds.get(id);
            if (duration == null) throw new IllegalArgumentException("no sound " + id);
            long time = duration * q.readInt();
            daemon(() -> {
                try {
                    event(id, 0);
                    Thread.sleep(time);
                    if (sounds.containsKey(id)) event(id, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            break;
        }
        case "Sound.releaseAll":
            sounds.clear();
            break;
        case "Events.listen":
            events = out;
            break;
        default:
            throw new UnsupportedOperationException(call);
        }
    }

    /** An event on the listening connection: the id, then a payload of one int. */
    static void event(int id, int value) throws IOException {
        DataOutputStream stream = events;
        synchronized (stream) {
            stream.writeInt(id);
            writeInts(stream, new int[] {value});
            stream.flush();
        }
    }

    static BufferedImage image(int id) {
        BufferedImage image = images.get(id);
        if (image == null) throw new IllegalArgumentException("no image " + id);
        return image;
    }

    static void replyImage(DataOutputStream r, BufferedImage image) throws IOException {
        int id = nextImageId.getAndIncrement();
        images.put(id, image);
        r.writeInt(id);
        r.writeInt(image.getWidth());
        r.writeInt(image.getHeight());
    }

    /** Reads the surface's id and the clip, and gives a Graphics2D that draws through that clip. */
    static Graphics2D graphics(DataInputStream q) throws IOException {
        Graphics2D g = image(q.readInt()).createGraphics();
        short[] clip = readShorts(q);
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        return g;
    }

    static void polygon(Graphics2D g, boolean fill, int[] xs, int[] ys, int n, int argb) {
        g.setColor(new Color(argb, true));
        if (fill) g.fillPolygon(xs, ys, n);
        else g.drawPolygon(xs, ys, n);
    }

    /** Flips the image as asked, then turns it counter-clockwise by the rotation in degrees. */
    static BufferedImage manipulate(BufferedImage source, int manipulation) {
        int w = source.getWidth(), h = source.getHeight(), rotation = (manipulation & 8191) % 360;
        boolean turned = rotation == 90 || rotation == 270;
        BufferedImage result = new BufferedImage(turned ? h : w, turned ? w : h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int fx = (manipulation & FLIP_HORIZONTAL) != 0 ? w - 1 - x : x;
                int fy = (manipulation & FLIP_VERTICAL) != 0 ? h - 1 - y : y;
                int tx = rotation == 90 ? fy : rotation == 180 ? w - 1 - fx : rotation == 270 ? h - 1 - fy : fx;
                int ty = rotation == 90 ? w - 1 - fx : rotation == 180 ? h - 1 - fy : rotation == 270 ? fx : fy;
                result.setRGB(tx, ty, source.getRGB(x, y));
            }
        return result;
    }

    static int from4444(short pixel) {
        int argb = 0;
        for (int shift = 0; shift < 16; shift += 4) argb |= (pixel >> shift & 15) * 17 << (shift * 2);
        return argb;
    }

    /** One-bit pixels are packed eight to a byte, the first in the highest bit. */
    static boolean bit(byte[] bits, int at) {
        return (bits[at / 8] & 0x80 >> at % 8) != 0;
    }

    static void setBit(byte[] bits, int at, boolean on) {
        bits[at / 8] = (byte) (on ? bits[at / 8] | 0x80 >> at % 8 : bits[at / 8] & ~(0x80 >> at % 8));
    }

    static int[] readInts(DataInputStream q) throws IOException {
        int[] values = new int[q.readInt()];
        for (int i = 0; i < values.length; i++) values[i] = q.readInt();
        return values;
    }

    static short[] readShorts(DataInputStream q) throws IOException {
        short[] values = new short[q.readInt()];
        for (int i = 0; i < values.length; i++) values[i] = q.readShort();
        return values;
    }

    static byte[] readBytes(DataInputStream q) throws IOException {
        byte[] values = new byte[q.readInt()];
        q.readFully(values);
        return values;
    }

    static void writeInts(DataOutputStream r, int[] values) throws IOException {
        r.writeInt(values.length);
        for (int value : values) r.writeInt(value);
    }

    static void writeBytes(DataOutputStream r, byte[] values) throws IOException {
        r.writeInt(values.length);
        r.write(values);
    }
}
