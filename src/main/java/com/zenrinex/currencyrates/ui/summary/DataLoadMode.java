/*
 * Load request kinds; FORCE and LOCAL_UPDATE skip the staleness check.
 */
package com.zenrinex.currencyrates.ui.summary;

public enum DataLoadMode {
    COMMON,
    FORCE,
    LOCAL_UPDATE
}
