package standin;

/*
 * Stand-in for the image-stream device that the app's image media (PlayVideoVo type 2, url tcp://host:port)
 * connects to. The device cannot be had, so this plain TCP server sends each client, every 200 ms, one
 * frame of a solid-colour JPEG that it makes with javax.imageio, in the app's frame format: int length,
 * int type (1, PlayVideoKey.HANDLE_TYPE_JPEG), the JPEG bytes.
 * Run from the project root with only the JDK:  java stubs/imagesource/ImageSourceStandIn.java <port> [rrggbb] [width] [height]
 */

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSourceStandIn {
    private final ServerSocket server;
    private final byte[] jpeg;
    private final AtomicInteger clients = new AtomicInteger();

    private ImageSourceStandIn(int port, int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        jpeg = out.toByteArray();
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    }

    public static ImageSourceStandIn start(int port, int rgb, int width, int height) throws IOException {
        final ImageSourceStandIn s = new ImageSourceStandIn(port, rgb, width, height);
        Thread accept = new Thread(() -> {
            while (!s.server.isClosed()) {
                try {
                    Socket client = s.server.accept();
                    System.out.println("Image source: client " + client.getRemoteSocketAddress());
                    new Thread(() -> s.send(client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.start();
        return s;
    }

    private void send(Socket client) {
        clients.incrementAndGet();
        try (Socket c = client; DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            while (!server.isClosed()) {
                out.writeInt(jpeg.length);
                out.writeInt(1);
                out.write(jpeg);
                out.flush();
                Thread.sleep(200);
            }
        } catch (Exception e) {
            System.out.println("Image source: client gone (" + e + ")");
        } finally {
            clients.decrementAndGet();
        }
    }

    /** The clients it is sending to. */
    public int clients() {
        return clients.get();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("usage: java stubs/imagesource/ImageSourceStandIn.java <port> [rrggbb] [width] [height]");
            return;
        }
        int rgb = args.length > 1 ? Integer.parseInt(args[1], 16) : 0x3366cc;
        ImageSourceStandIn s = start(Integer.parseInt(args[0]), rgb, args.length > 2 ? Integer.parseInt(args[2]) : 320,
                args.length > 3 ? Integer.parseInt(args[3]) : 180);
        System.out.println("Image source: tcp://127.0.0.1:" + s.getPort());
    }
}
