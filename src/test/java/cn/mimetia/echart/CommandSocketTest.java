package cn.mimetia.echart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import cn.mimetia.echart.core.socket.TcpServerImpl;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommandSocketTest {

    @Test
    public void framesToTcpAndUdpComeBackAsResultsOfTheirHandlers() throws Exception {
        AppRun run = new AppRun(0).start();
        run.reachChartPage(); // MainFragment starts the core service and its servers
        for (int i = 0; i < 100 && !tcpOpen(); i++) {
            run.runFor(100);
        }
        // a frame that no handler claims is skipped, and the next one is still read
        String answer = Frames.tcp(16888, Frames.frame(4242, "{\"data\":1}"),
                Frames.frame(20, "{\"uid\":\"c1\",\"data\":\"lotteryId\"}"));
        assertTrue(answer, answer.startsWith("9 ") && answer.contains("\"srcId\":\"c1\"") && answer.contains("\"lotteryId\":\"ssq\""));
        answer = Frames.tcp(16888, Frames.frame(202, "{\"uid\":\"c2\"}"));
        assertTrue(answer, answer.contains("\"ip\":\"127.0.0.1\""));
        answer = null;
        for (int i = 0; i < 10 && answer == null; i++) { // the UDP server starts after the TCP one
            try {
                answer = Frames.udp(16888, Frames.frame(20, "{\"uid\":\"c3\",\"data\":\"lotteryId\"}"));
            } catch (java.net.SocketTimeoutException e) {
                run.runFor(100);
            }
        }
        assertTrue(answer, answer.contains("\"srcId\":\"c3\"") && answer.contains("\"lotteryId\":\"ssq\""));

        // a port in use: the server's start fails instead of returning with nothing bound
        TcpServerImpl.getInstance().stop();
        try (ServerSocket taken = new ServerSocket(16888)) {
            assertThrows(IOException.class, TcpServerImpl.getInstance()::start);
        }
        run.stop();
    }

    static boolean tcpOpen() {
        try (Socket socket = new Socket("127.0.0.1", 16888)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
