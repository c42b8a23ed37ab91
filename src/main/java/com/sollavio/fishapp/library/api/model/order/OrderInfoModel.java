/*
 * Read-only values for one row of the order list, offered through getters over private fields that
 * only reflection can set.
 */
package com.sollavio.fishapp.library.api.model.order;

/**
 * A row of the order list.
 */
public class OrderInfoModel {
    private String entity_id;
    private String created_at;
    private String shipping_address_name;
    private String status;
    private String status_code;
    /**
     * The total is text and carries no currency symbol; that is held separately in symbol.
     */
    private String grand_total;
    private String symbol;
    /**
     * A primitive int, so a missing count reads as 0 rather than null.
     */
    private int item_qty;

    public String getEntityId() {
        return entity_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getShippingAddressName() {
        return shipping_address_name;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return status_code;
    }

    public String getGrandTotal() {
        return grand_total;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getItemQty() {
        return item_qty;
    }
}
