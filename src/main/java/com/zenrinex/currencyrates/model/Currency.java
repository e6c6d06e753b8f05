/*
 * Entity listed as id then name, for example "USD Dollar", with toString reusing that text.
 */
package com.zenrinex.currencyrates.model;

import java.util.Locale;

public class Currency extends CommonEntity {
    @Override
    public String listDescription() {
        return String.format(Locale.ENGLISH, "%s %s", getId(), getName());
    }

    @Override
    public String toString() {
        return listDescription();
    }
}
