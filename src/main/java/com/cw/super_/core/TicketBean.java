package com.cw.super_.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券：券 id 和可用的订单 id
 */
public class TicketBean {
    private String ticketId = "";
    private List<String> orderIdList = new ArrayList<>();

    public String getTicketId() {
        return ticketId;
    }

    public List<String> getOrderIdList() {
        return orderIdList;
    }
}
