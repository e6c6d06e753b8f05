/*
 * Shows the chosen currency summary as a panel above a list of organizations, and passes taps on
 * list rows to the hosting activity. The summary comes from the activity intent's "summary" extra,
 * read in onAttach, which runs before onCreateView builds the panel from it. The list adapter is
 * created with the sort field stored in Preferences, with name as the default. The host then
 * pushes data through setOrganizationList and changes the order through setSortingField, and both
 * need onCreateView to have created the adapter and list.
 */
package com.zenrinex.currencyrates.ui.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.common.SummaryViewBuilder;
import com.zenrinex.currencyrates.data.CurrencySummary;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.utils.CRLog;

import java.util.List;

public class CurrencyDetailsFragment extends Fragment {
    private ListView listView;
    private OrganizationListAdapter adapter;
    private CurrencySummary summary;


    /**
     * The host activity implements this; onAttach casts the activity to it, and the list's click
     * handler calls it with the tapped row's item.
     */
    public interface OnOrganizationItemSelectionListener {
        void onOrganizationItemSelected(OrganizationInfo organizationInfo);
    }

    private OnOrganizationItemSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currency_details, container, false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fragment_currency_summary_layout);
        // createSummaryView reads the summary field, which onAttach has already filled from the
        // intent.
        frameLayout.addView(createSummaryView(inflater, container));

        //init listview
        listView = (ListView) view.findViewById(R.id.fragment_organization_list);
        Preferences preferences = new Preferences(inflater.getContext());
        // Reads the field that setSortingField saved; FIELD_NAME is used when nothing is stored
        // yet.
        int field = preferences.getComparatorSortingField(OrganizationInfoComparator.FIELD_NAME);
        adapter = new OrganizationListAdapter(inflater.getContext(), field);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so the row is cast back to the OrganizationInfo the
                // adapter holds before it goes to the host.
                OrganizationInfo info = (OrganizationInfo) adapter.getItem(position);
                listener.onOrganizationItemSelected(info);
            }
        });
        return view;
    }

    private View createSummaryView(LayoutInflater inflater, ViewGroup container) {
        View itemView = inflater.inflate(R.layout.layout_currency_summary_view, container, false);
        SummaryViewBuilder builder = SummaryViewBuilder.detailViewBuilder(itemView);
        builder.setBackgroundResource(R.drawable.panel);
        builder.setContent(summary);
        return itemView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Intent intent = activity.getIntent();
        // Read here because onAttach runs before onCreateView, where createSummaryView needs it.
        summary = (CurrencySummary) intent.getSerializableExtra("summary");
        try {
            listener = (OnOrganizationItemSelectionListener)activity;
        }
        catch (ClassCastException e) {
            CRLog.e("Class cast error");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's data and redraws the rows; needs the adapter that onCreateView
     * creates.
     */
    public void setOrganizationList(List<OrganizationInfo> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the field first, so the next onCreateView and the activity's menu check marks read the
     * same value. It then hands the field to the adapter, redraws, and scrolls to the top so the
     * new first row is visible.
     */
    public void setSortingField(Context context, int field) {
        Preferences preferences = new Preferences(context);
        preferences.setComparatorSortingField(field);
        adapter.setSortingField(field);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }
}
