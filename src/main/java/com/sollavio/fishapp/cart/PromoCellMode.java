package com.sollavio.fishapp.cart;

/**
 * State of a promo code cell.
 */
enum PromoCellMode {
    applyMode,

    cancelMode
}
