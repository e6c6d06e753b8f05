/*
 * Shows organizations in a list, each row with a name, a buy/sell rate line and an optional
 * bank-or-exchange icon. The caller passes the list to setList and then calls
 * notifyDataSetChanged, which sorts that same list in place with the comparator. setSortingField
 * changes the comparator's field, and the new order takes effect at the next notifyDataSetChanged.
 */
package com.zenrinex.currencyrates.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OrganizationListAdapter extends BaseAdapter
{
    /**
     * The list is held by reference and not copied, so sorting here also reorders the caller's
     * list.
     */
    private List<OrganizationInfo> list;
    private LayoutInflater inflater;
    private OrganizationInfoComparator comparator;

    public OrganizationListAdapter(Context context, int orderBy)
    {
        super();

        inflater = (LayoutInflater)context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        comparator = new OrganizationInfoComparator(orderBy);
    }

    public List<OrganizationInfo> getList()
    {
        return list;
    }

    public void setList(List<OrganizationInfo> list)
    {
        this.list = list;
    }

    public void setSortingField(int field)
    {
        comparator.setField(field);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Sorting runs after the base notification. setList must have been called first, because
        // Collections.sort throws on a null list.
        Collections.sort(list, comparator);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the view can bind before any data arrives.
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
        // Positions double as ids, so an item's id changes whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // A row is inflated only when no recycled row is given; a reused row has each field
            // overwritten below.
            convertView = inflater.inflate(R.layout.layout_organization_list_item,
                    parent, false);
        }

        OrganizationInfo item = (OrganizationInfo)getItem(position);
        TextView textView = (TextView) convertView
                .findViewById(R.id.organization_list_item_name);
        textView.setText(item.getOrganization().getName());

        textView = (TextView)convertView
                .findViewById(R.id.organization_list_item_rates);
        String format = inflater.getContext().getString(R.string.string_organization_buy_sell_format);
        // Fills the resource format with the bid price first and the ask price second. The English
        // locale keeps formatting the same whatever the device language.
        textView.setText(String.format(Locale.ENGLISH, format,
                StringUtils.formatPrice(item.getRate().getBid()),
                StringUtils.formatPrice(item.getRate().getAsk())));

        ImageView imageIndicator = (ImageView)convertView
                .findViewById(R.id.organization_list_item_image_type);
        // The icon view is optional, and layouts without it skip the type indicator.
        if (imageIndicator != null) {
            // organization type 1 is a bank, anything else an exchange office
            imageIndicator
                    .setImageResource(item.getOrganization().getOrganizationTypeId() == 1L ?
                            R.drawable.bank : R.drawable.exchange);
        }

        return convertView;
    }
}
