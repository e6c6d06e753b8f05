/*
 * Callback that a filter dialog fires when it closes through Done or cancel.
 */
package com.zenrinex.currencyrates.ui.filter;

public interface OnFilterDidChangedListener
{
    void onFilterDidChanged();
}
