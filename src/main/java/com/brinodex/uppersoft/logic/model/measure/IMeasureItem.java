/*
 * Marker interface with no members; MeasureModel stores items by this type.
 */
package com.brinodex.uppersoft.logic.model.measure;

public interface IMeasureItem {
}
