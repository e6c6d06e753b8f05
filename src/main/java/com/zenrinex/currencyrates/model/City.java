/*
 * Entity whose list description is just its inherited name.
 */
package com.zenrinex.currencyrates.model;

public class City extends CommonEntity {
    @Override
    public String listDescription() {
        return getName();
    }
}
