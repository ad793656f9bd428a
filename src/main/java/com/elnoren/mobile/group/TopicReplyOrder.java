/*
 * Mutable bean holding an id, a type and an orders number, each with a getter and setter. Nothing
 * here reads or checks them, and a new instance holds 0 in all three.
 */
package com.elnoren.mobile.group;

/**
 * The order in which the replies of a topic or notice (type) are listed: orders 1 oldest first,
 * otherwise newest first.
 */
public class TopicReplyOrder {
    private int id;
    private int type;
    private int orders;

    public TopicReplyOrder() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
