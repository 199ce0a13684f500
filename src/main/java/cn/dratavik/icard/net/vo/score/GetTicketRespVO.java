/*
 * Response carrying one ticket URL string, null until set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class GetTicketRespVO extends ResultRespVO {

    String ticket_url;

    public String getTicket_url() {
        return ticket_url;
    }

    public void setTicket_url(String ticket_url) {
        this.ticket_url = ticket_url;
    }
}
