/*
 * Grid adapter for the summary screen that picks one of four row layouts per item.
 * BankCurrencyItem items use a layout chosen by the stored summary kind, and any other item is
 * treated as a CurrencySummary. The item list is static, so every instance shares the last list
 * set, and a new adapter starts with it.
 */
package com.zenrinex.currencyrates.ui.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.FinanceViewBuilder;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.common.SummaryViewBuilder;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.model.BankCurrencyItem;

import java.util.List;

public class SummaryGridAdapter extends BaseAdapter
{
    private static final int VIEWTYPE_FINANCE = 0;
    private static final int VIEWTYPE_NATIONAL_BANKS = 1;
    private static final int VIEWTYPE_CROSSBANK = 2;
    private static final int VIEWTYPE_MARKET = 3;

    /**
     * Static: set by any instance, read by all, and kept as long as the class stays loaded.
     */
    private static List<?> list;

    private LayoutInflater inflater;

    public SummaryGridAdapter(Context context)
    {
        super();
        inflater = (LayoutInflater)context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<?> source)
    {
        list = source;
    }

    @Override
    public int getCount()
    {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover every value getItemViewType returns, 0 through 3, or the grid may hand back a
        // recycled view with the wrong layout.
        return 4;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        int viewType = getItemViewType(position);

        if (view == null) {
            // VIEWTYPE_NATIONAL_BANKS has no case below and keeps this default bank layout.
            int layout = R.layout.layout_minfin_bank;

            switch (viewType) {
                case VIEWTYPE_FINANCE:
                    layout = R.layout.layout_currency_summary_view;
                    break;
                case VIEWTYPE_CROSSBANK:
                    layout = R.layout.layout_minfin_crossbank;
                    break;
                case VIEWTYPE_MARKET:
                    layout = R.layout.layout_minfin_auction;
                    break;
            }
            view = inflater.inflate(layout, parent, false);
        }

        // Set on every bind, whether the view is recycled or new.
        view.setBackgroundResource(R.drawable.panel);

        if (viewType == VIEWTYPE_FINANCE) {
            CurrencySummary summary = (CurrencySummary)getItem(position);
            SummaryViewBuilder.shortViewBuilder(view).setContent(summary);
        } else {
            // Any item reaching this branch is a BankCurrencyItem, because getItemViewType returns
            // a non-finance type only for that class.
            BankCurrencyItem item = (BankCurrencyItem)getItem(position);
            FinanceViewBuilder.viewBuilder(view).setContent(item);
        }

        return view;
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = getItem(position);
        int type = VIEWTYPE_FINANCE;

        // Example: a BankCurrencyItem gets type 2 in CROSS_BANK mode, 3 in BLACK_MARKET, and 1 in
        // NATIONAL_BANK, BANKS or FINANCE_UA; every other item gets 0.
        if (item instanceof BankCurrencyItem) {
            type = VIEWTYPE_NATIONAL_BANKS;

            Preferences preferences = new Preferences(inflater.getContext());
            switch (preferences.getSummaryContent()) {
                case CROSS_BANK:
                    type = VIEWTYPE_CROSSBANK;
                    break;
                case BLACK_MARKET:
                    type = VIEWTYPE_MARKET;
                    break;
            }
        }
        return type;
    }
}
