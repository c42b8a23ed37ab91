/*
 * Adds to the order-list row everything one order's details carry: shipping address, shipping and
 * pay methods, delivery time, money amounts, cancel message, status label, pay link and product
 * lines. Like its parent, it only offers getters over private fields, so values come in by
 * reflection and any field left unfilled reads as null. Callers reach the address in two steps,
 * getAddress() and then getShippingAddress().
 */
package com.sollavio.fishapp.library.api.model.order;

import com.sollavio.fishapp.library.api.model.checkout.PayMethodModel;

import java.util.List;

/**
 * One order in full: the list row's fields plus address, methods, totals, items and, while it
 * awaits payment, its pay-now link.
 */
public class OrderDetailsModel extends OrderInfoModel {
    private String order_id;
    private Address address;
    private String shipping_method;
    private PayMethodModel pay_method;
    private String deliverytime;
    /**
     * Subtotal, shipping and discount are kept as text as received; nothing here parses them or
     * adds them up.
     */
    private String subtotal;
    private String shipping_amount;
    private String discount_label;
    private String discount_amount;
    private String user_cancel_message;
    private String status_label;
    private String paynow_link;
    private List<Item> items;

    public String getOrderId() {
        return order_id;
    }

    public Address getAddress() {
        return address;
    }

    public String getShippingMethod() {
        return shipping_method;
    }

    public PayMethodModel getPayMethod() {
        return pay_method;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getShippingAmount() {
        return shipping_amount;
    }

    public String getDiscountLabel() {
        return discount_label;
    }

    public String getDiscountAmount() {
        return discount_amount;
    }

    public String getUserCancelMessage() {
        return user_cancel_message;
    }

    public String getStatusLabel() {
        return status_label;
    }

    public String getPaynow_link() {
        return paynow_link;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Only a wrapper around the shipping address; either level may be null, so check both before
     * reading a street or city.
     */
    public static class Address {
        private ShippingAddress shipping_address;

        public ShippingAddress getShippingAddress() {
            return shipping_address;
        }
    }

    public static class ShippingAddress {
        private String street;
        private String telephone;
        private String region;
        private String city;

        public String getStreet() {
            return street;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getRegion() {
            return region;
        }

        public String getCity() {
            return city;
        }
    }
}
