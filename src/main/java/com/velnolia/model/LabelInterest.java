/*
 * BaseLabel subclass adding nothing; its label and checked flag come from BaseLabel.
 */
package com.velnolia.model;

public class LabelInterest extends BaseLabel {
}
