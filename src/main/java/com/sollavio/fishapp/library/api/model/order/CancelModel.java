package com.sollavio.fishapp.library.api.model.order;

/**
 * The cancel reply's model; the screens read only its envelope's code and message.
 */
public class CancelModel {
}
