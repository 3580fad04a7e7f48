/*
 * Reacts to the after-HTML-update event by packing the event's period value into a command packet
 * with code 203 and broadcasting it over UDP on a fixed port.
 */
package cn.mimetia.echart.core.event;

import cn.mimetia.echart.api.model.vo.Cmd;
import cn.mimetia.echart.api.model.vo.LotteryPeriodVo;
import cn.mimetia.echart.core.socket.UdpBroadcast;
import cn.mimetia.echart.socket.SocketPacketUtils;

/**
 * HTML更新后通过UDP广播通知
 *
 */
public class AfterUpdateHtmlListener implements EventListener {
    private final static int PORT = 16887;
    private String[] TYPES = new String[]{"AFTER_UPDATE_HTML"};

    public String[] getEventTypes() {
        return TYPES;
    }

    public boolean execute(EventObject event) {
        LotteryPeriodVo lotteryPeriodVo = (LotteryPeriodVo) event.getSource();
        byte[] bytes = SocketPacketUtils.getPacket(new Cmd(203, lotteryPeriodVo));
        UdpBroadcast udpBroadcast = new UdpBroadcast(PORT, bytes);
        // The broadcast runs on its own thread, so dispatch never waits on the network, and a
        // failed send cannot change the true result.
        new Thread(udpBroadcast).start();

        return true;
    }
}
