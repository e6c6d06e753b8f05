/*
 * Summary content kinds, each with a stored integer code. enumValue maps a code back to its kind.
 * Any code other than 1 to 4, including 1000, gives FINANCE_UA; for example, enumValue(7) returns
 * FINANCE_UA, so a bad stored value never yields null.
 */
package com.zenrinex.currencyrates.ui.summary;

public enum SummaryContent
{
    FINANCE_UA(1000),
    CROSS_BANK(1),
    NATIONAL_BANK(2),
    BANKS(3),
    BLACK_MARKET(4);

    private final int idx;

    private SummaryContent(int idx)
    {
        this.idx = idx;
    }

    public int intValue() {
        return idx;
    }

    public static SummaryContent enumValue(int idx) {
        SummaryContent value;

        switch (idx)
        {
            case 1:
                value = CROSS_BANK;
                break;
            case 2:
                value = NATIONAL_BANK;
                break;
            case 3:
                value = BANKS;
                break;
            case 4:
                value = BLACK_MARKET;
                break;
            case 1000:
            default:
                value = FINANCE_UA;
                break;
        }
        return value;
    }
}
