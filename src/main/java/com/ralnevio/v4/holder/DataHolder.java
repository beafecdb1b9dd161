package com.ralnevio.v4.holder;

/**
 * Data kept alongside a view; ImageEditView declares a field of this type and uses none of it.
 */
public class DataHolder {
}
