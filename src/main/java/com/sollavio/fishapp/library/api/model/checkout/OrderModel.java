package com.sollavio.fishapp.library.api.model.checkout;

/**
 * The placed order: its id and, for K-NET and payment link orders, the payment page.
 */
public class OrderModel {
    private String order_id;
    private String payment_url;

    public String getOrderId() {
        return order_id;
    }

    public String getPaymentUrl() {
        return payment_url;
    }
}
