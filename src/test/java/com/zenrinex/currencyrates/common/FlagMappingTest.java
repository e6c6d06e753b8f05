/*
 * Flag lookup is case-sensitive and does not throw: only the exact upper-case code finds its flag,
 * while lower case, an unknown code and null all give the unknown flag.
 */
package com.zenrinex.currencyrates.common;

import static org.junit.Assert.assertEquals;

import com.zenrinex.currencyrates.R;

import org.junit.Test;

public class FlagMappingTest {

    @Test
    public void unknownCodesFallBackToUnknownFlag() {
        FlagMapping mapping = FlagMapping.getInstance();
        assertEquals(R.drawable.flag_united_states, mapping.getFlagResourceId("USD"));
        assertEquals(R.drawable.flag_unknown, mapping.getFlagResourceId("usd"));
        assertEquals(R.drawable.flag_unknown, mapping.getFlagResourceId("XYZ"));
        assertEquals(R.drawable.flag_unknown, mapping.getFlagResourceId(null));
    }
}
