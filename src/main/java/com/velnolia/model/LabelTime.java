/*
 * BaseLabel subclass adding nothing; label text and checked flag are inherited unchanged.
 */
package com.velnolia.model;

public class LabelTime extends BaseLabel {
}
