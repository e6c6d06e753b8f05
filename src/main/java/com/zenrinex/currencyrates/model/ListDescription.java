/*
 * Contract for types that supply a single describing string.
 */
package com.zenrinex.currencyrates.model;

public interface ListDescription {
    public String listDescription();
}
