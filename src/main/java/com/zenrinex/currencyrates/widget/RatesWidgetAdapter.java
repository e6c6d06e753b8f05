/*
 * Adapts a currency list to list rows, each showing the currency's list description and its flag
 * from FlagMapping. A null list is treated as empty.
 */
package com.zenrinex.currencyrates.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.FlagMapping;
import com.zenrinex.currencyrates.model.Currency;

import java.util.List;

public class RatesWidgetAdapter extends BaseAdapter {

    private List<Currency> currencyList;
    private LayoutInflater inflater;

    public RatesWidgetAdapter(Context context, List<Currency> currencyList) {
        this.currencyList = currencyList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView, which does not check for null, is never
        // called for it.
        if (currencyList != null) {
            return currencyList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (currencyList != null) {
            return currencyList.get(i);
        }
        return null;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {

        if (contentView == null) {
            // Inflates only when no recycled row is passed in, and otherwise reuses the given
            // view.
            contentView = inflater.inflate(R.layout.custom_list_item, viewGroup, false);
        }

        Currency currency = currencyList.get(i);
        TextView currencyNameView = (TextView) contentView.findViewById(R.id.currency_name);
        // Each child view is null-checked, so a layout without the name or flag view still works.
        if (currencyNameView != null) {
            currencyNameView.setText(currency.listDescription());
        }

        ImageView currencyFlag = (ImageView) contentView.findViewById(R.id.details_flag_image);
        if (currencyFlag != null) {
            currencyFlag.setImageResource(FlagMapping.getInstance().getFlagResourceId(currency.getId()));
        }

        return contentView;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }
}
