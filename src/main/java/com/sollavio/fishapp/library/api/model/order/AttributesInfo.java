package com.sollavio.fishapp.library.api.model.order;

import com.sollavio.fishapp.library.api.model.cart.CustomOption;

/**
 * The unit, size and cut of an ordered item, as a cart line's custom option.
 */
public class AttributesInfo extends CustomOption {
}
