/*
 * Subtype of CommonEntity that adds no members of its own.
 */
package com.zenrinex.currencyrates.model;

public class Region extends CommonEntity {
}
