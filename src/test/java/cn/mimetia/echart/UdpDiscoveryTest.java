package cn.mimetia.echart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertTrue;

/** A peer on this machine at the broadcast port 16887, where broadcastAddr points the app. */
@RunWith(RobolectricTestRunner.class)
public class UdpDiscoveryTest {

    @Test
    public void discoveryReplyBindsThePortAndRendersAreAnnounced() throws Exception {
        AppRun run = new AppRun(0);
        try (DatagramSocket peer = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 16887))) {
            run.start();
            run.reachChartPage();
            peer.setSoTimeout(100);
            boolean discovered = false, announced = false;
            for (int i = 0; i < 300 && !(discovered && announced); i++) {
                run.runFor(100);
                DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                try {
                    peer.receive(packet);
                } catch (java.net.SocketTimeoutException e) {
                    continue;
                }
                String frame = Frames.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
                if (frame.startsWith("201 ") && !discovered) {
                    assertTrue(frame, frame.contains("\"tcpPort\":16888") && frame.contains("\"lotteryId\":\"ssq\""));
                    byte[] reply = Frames.frame(2, "{\"type\":2,\"data\":{\"ip\":\"127.0.0.1\",\"port\":16899}}");
                    peer.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    discovered = true;
                } else if (frame.startsWith("203 ")) {
                    assertTrue(frame, frame.contains("\"lotteryId\":\"ssq\"") && frame.contains(run.newestDraw().split(" ")[0]));
                    announced = true;
                }
            }
            assertTrue(discovered && announced);
            String answer = null;
            for (int i = 0; i < 50 && answer == null; i++) {
                run.runFor(100);
                try {
                    answer = Frames.udp(16899, Frames.frame(20, "{\"uid\":\"u1\",\"data\":\"lotteryId\"}"));
                } catch (Exception e) {
                    // not bound yet
                }
            }
            assertTrue(answer, answer.contains("\"srcId\":\"u1\"") && answer.contains("ssq"));
        }
        run.stop();
    }
}
