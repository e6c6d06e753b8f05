/*
 * Shows one organization's contact details and rates, with call, map and web buttons and a small
 * converter that uses that organization's ask and bid. The info field drives everything.
 * setOrganizationInfo stores it, resets every field to the "-" placeholder, fills in what it can,
 * and reruns the button-state and converter updates; a null info leaves the empty prompt state.
 * The view is built in onCreateView and the enable states are first set in onActivityCreated, so
 * setOrganizationInfo needs onCreateView to have run. Which side of the converter is the native
 * currency is stored in Preferences and toggled from here.
 */
package com.zenrinex.currencyrates.ui.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.StringUtils;

public class OrganizationDetailsFragment extends Fragment implements View.OnLongClickListener {
    /**
     * Null until setOrganizationInfo is called; the button states, the converter and
     * isEmptyOrganizationInfo all test it.
     */
    private OrganizationInfo info;
    public boolean isEmptyOrganizationInfo() {
        return (info == null);
    }
    /**
     * Root view from onCreateView; every widget lookup here goes through it.
     */
    private View view;

    private Preferences preferences;
    /**
     * Label for the native side of the converter, taken from string resources.
     */
    private String nativeCurrency;

    /**
     * Set once in onAttach; without the telephony feature, updatePhoneButtonState keeps the call
     * button disabled.
     */
    private boolean isPhoneAvailable;
    public OrganizationDetailsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //verify if phone is exists
        PackageManager pkgManager = activity.getPackageManager();
        isPhoneAvailable = pkgManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        preferences = new Preferences(activity);
        nativeCurrency = activity.getString(R.string.string_native_currency);
        Window w = activity.getWindow();
        // Keeps the soft keyboard hidden when the window appears, even though the converter has a
        // text field.
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization_details, container, false);
        this.view = view;
        // Placeholders fill the layout before any organization arrives.
        setEmptyValues();
        setButtonListeners();
        setUpConverter();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the enable logic with whatever info is current, which is null unless
        // setOrganizationInfo was already called.
        updatePhoneButtonState();
        updateMapButtonState();
        updateUrlButtonState();
        updateConverter();
    }

    private void setButtonListeners() {

        ImageButton phoneButton = (ImageButton) view.findViewById(R.id.organization_details_btn_call);
        // Tags 1 to 4 are what onLongClick switches on to pick each button's hint text.
        phoneButton.setTag(1);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer; the button
                // is enabled only when the phone text is longer than two characters.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + info.getOrganization().getPhone()));
                startActivity(callIntent);
            }
        });

        ImageButton mapButton = (ImageButton) view.findViewById(R.id.organization_details_btn_map);
        mapButton.setTag(2);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is "country, region, city, address". A null region or city is appended
                // as empty text, and the query is encoded.
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.string_ukraine));
                sb.append(", ");
                sb.append(StringUtils.notNull(info.getRegion()));
                sb.append(", ");
                sb.append(StringUtils.notNull(info.getCity()));
                sb.append(", ");
                sb.append(info.getOrganization().getAddress());
                //make search
                String addressString = sb.toString();
                CRLog.d(addressString);
                // geo:0,0 with a q parameter makes the map app search the text instead of showing
                // fixed coordinates; Uri.encode keeps the commas and spaces intact inside the URI.
                Uri intentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addressString));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                // Limits the intent to the Google Maps package, so no other map app handles it.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        ImageButton urlButton = (ImageButton) view.findViewById(R.id.organization_details_btn_url);
        urlButton.setTag(3);
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getOrganization().getHyperLink();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The stored link is used as is; updateUrlButtonState enables this button only
                // when the link is non-empty.
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        urlButton.setOnLongClickListener(this);

        mapButton.setOnLongClickListener(this);
        phoneButton.setOnLongClickListener(this);
    }





    /**
     * Mode 0 uses the ask and any other mode the bid. With a native base the typed amount is
     * multiplied by the rate, otherwise divided: ask 27.5 and input "100" gives 2750.00 with a
     * native base, while input "2750" with a non-native base gives 2750 / 27.5 = 100.00.
     */
    private void convert(int modeType) {
        EditText editText = (EditText) view.findViewById(R.id.org_details_convert_value);
        if (editText == null) {
            return;
        }
        String valueAsString = editText.getText().toString();

        try {
            double convertKoef;
            if (modeType == 0) {
                convertKoef = info.getRate().getAsk();
            }
            else {
                convertKoef = info.getRate().getBid();
            }

            // Empty or non-numeric text throws NumberFormatException, and the catch below skips
            // the update; typing has already reset the result to 0.00.
            Double val = Double.valueOf(valueAsString);

            double result;
            if (preferences.isBaseCurrencyNative()) {
                result = val * convertKoef;
            }
            else {
                result = val / convertKoef;
            }

            setConvertResult(result);
        }
        catch (Exception ex) {
        }
    }

    private void setEmptyValues() {
        String emptyValue = getEmptyString();
        setTitle(getString(R.string.string_message_choose_organization));
        setAddress(emptyValue);
        setCity(emptyValue);
        setRegion(emptyValue);
        setPhone(emptyValue);
        // setConvertResult shows NaN as 0.00.
        setConvertResult(Double.NaN);
    }

    /**
     * Each field is set in its own try, so a missing organization or a failing getter affects only
     * that field; setText turns null or empty values into "-".
     */
    public void setOrganizationInfo(OrganizationInfo info) {
        this.info = info;

        setEmptyValues();
        try {
            setTitle(info.getOrganization().getName());
        }
        catch (Exception ex) {}

        try {
            setAddress(info.getOrganization().getAddress());
        }
        catch (Exception ex) {}

        try {
            setCity(info.getCity());
        }
        catch (Exception ex) {}

        try {
            setRegion(info.getRegion());
        }
        catch (Exception ex) {}

        try {
            setPhone(info.getOrganization().getPhone());
        }
        catch (Exception ex) {}

        updatePhoneButtonState();
        updateMapButtonState();
        updateUrlButtonState();
        updateConverter();
    }

    private void setUpConverter() {
        // Buy runs convert in mode 0 (ask) and sell in mode 1 (bid).
        Button buyConvert = (Button)view.findViewById(R.id.org_details_btn_buy);
        buyConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert(0);
            }
        });

        final Button sellConvert = (Button)view.findViewById(R.id.org_details_btn_sell);
        sellConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert(1);
            }
        });

        ImageButton changeBaseButton = (ImageButton)view.findViewById(R.id.org_details_btn_change_base);
        // Tag 4 selects the change-base hint in onLongClick.
        changeBaseButton.setTag(4);
        changeBaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored base, enables sell only for a native base, and clears the
                // result, because the old number was computed in the other direction.
                // updateCurrencyNames then swaps the two labels.
                boolean currentBase = preferences.isBaseCurrencyNative();
                currentBase = !currentBase;
                preferences.setBaseCurrencyNative(currentBase);
                //one of the buttons is disabled
                sellConvert.setEnabled(currentBase);
                //clear convert result
                setConvertResult(Double.NaN);
                updateCurrencyNames();
            }
        });

        changeBaseButton.setOnLongClickListener(this);
        //now do something with convert text edit field
        EditText convertValue = (EditText)view.findViewById(R.id.org_details_convert_value);
        if (convertValue != null) {
            convertValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears the result, so a shown number always matches the text it
                    // came from.
                    setConvertResult(Double.NaN);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    /**
     * Enables the four converter widgets only when info is set; the sell button is then limited to
     * a native base, and the labels are refreshed in both cases.
     */
    private void updateConverter() {
        boolean enabled = (info != null);
        int[] items = {
                R.id.org_details_btn_buy,
                R.id.org_details_btn_sell,
                R.id.org_details_convert_value,
                R.id.org_details_btn_change_base
        };
        for (int id : items) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
        //sell convert is only enabled when the base currency is native
        if (enabled) {
            Button sellConvert = (Button)view.findViewById(R.id.org_details_btn_sell);
            sellConvert.setEnabled(preferences.isBaseCurrencyNative());
        }
        updateCurrencyNames();
    }

    /**
     * With a native base, the input side shows the foreign currency id in the foreign color and
     * the result side shows the native label; otherwise the two are swapped. With no info, the
     * foreign id is empty text.
     */
    private void updateCurrencyNames() {
        String foreignCurrency = "";
        if (info != null) {
            foreignCurrency = info.getRate().getCurrencyId();
        }
        String convertCurrency = foreignCurrency;
        String resultCurrency =nativeCurrency;
        int convertCurrencyColor = R.color.foreign_price_color;
        int resultCurrencyColor = R.color.native_price_color;
        if (!preferences.isBaseCurrencyNative()) {
            convertCurrency = resultCurrency;
            resultCurrency = foreignCurrency;
            convertCurrencyColor = R.color.native_price_color;
            resultCurrencyColor = R.color.foreign_price_color;
        }

        TextView textView = (TextView)view.findViewById(R.id.org_details_convert_currency);
        if (textView != null) {
            textView.setText(convertCurrency);
            int color = getResources().getColor(convertCurrencyColor);
            textView.setTextColor(color);
        }
        textView = (TextView)view.findViewById(R.id.org_details_converted_currency);
        if (textView != null) {
            textView.setText(resultCurrency);
            int color = getResources().getColor(resultCurrencyColor);
            textView.setTextColor(color);
        }
    }

    private void setConvertResult(Double result) {
        // Uses the default locale, so the decimal separator may be a comma; for example 2750
        // becomes "2750.00", and NaN becomes "0.00".
        String s = String.format("%.2f", Double.isNaN(result) ? 0.0 : result);
        TextView textView = (TextView)view.findViewById(R.id.org_details_converted_price);
        if (textView != null) {
            textView.setText(s);
        }
    }


    private void updateUrlButtonState() {
        ImageButton b = (ImageButton) view.findViewById(R.id.organization_details_btn_url);
        // Disabled first, so every early return below leaves the button disabled.
        b.setEnabled(false);
        if (info == null || info.getOrganization() == null) {
            return;
        }
        String urlText = info.getOrganization().getHyperLink();
        if (urlText != null && urlText.length() > 0) {
            b.setEnabled(true);
        }
    }
    private void updateMapButtonState() {
        ImageButton b = (ImageButton) view.findViewById(R.id.organization_details_btn_map);
        b.setEnabled(false);
        if (info == null || info.getOrganization() == null) {
            return;
        }
        String addressText = info.getOrganization().getAddress();
        if (addressText != null && addressText.length() > 0) {
            b.setEnabled(true);
        }
    }
    private void updatePhoneButtonState() {
        ImageButton b = (ImageButton)view.findViewById(R.id.organization_details_btn_call);
        b.setEnabled(false);
        if (!isPhoneAvailable) {
            return;
        }
        if (info == null || info.getOrganization() == null) {
            return;
        }
        String phoneText = info.getOrganization().getPhone();
        // Needs more than two characters, so empty text or two-character text keeps the button
        // off.
        if (phoneText != null && phoneText.length() > 2) {
            b.setEnabled(true);
        }
    }

    private void setPhone(String text) {
        setText(R.id.organization_details_phone, text);
    }
    private void setRegion(String text) {
        setText(R.id.organization_details_region, text);
    }
    private void setTitle(String text) {
        setText(R.id.organization_details_title, text);
    }
    private void setAddress(String text) {
        setText(R.id.organization_details_address, text);
    }
    private void setCity(String text) {
        setText(R.id.organization_details_city, text);
    }

    /**
     * A missing view is skipped; null or empty text becomes the "-" placeholder.
     */
    private void setText(int id, String text) {
        TextView v = (TextView) view.findViewById(id);
        if (v != null) {
            if (text == null || text.length() == 0) {
                text = getEmptyString();
            }
            v.setText(text);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // The tags are the Integers 1 to 4 set on the buttons; any other tag leaves stringId at 0,
        // and no toast is shown.
        Integer num = (Integer)v.getTag();
        int stringId = 0;
        if (num == 1) {
            stringId = R.string.string_button_hint_call;
        }
        else if (num == 2) {
            stringId = R.string.string_button_hint_map;
        }
        else if (num == 3) {
            stringId = R.string.string_button_hint_browser;
        }
        else if (num == 4) {
            stringId = R.string.string_button_hint_change;
        }

        if (stringId != 0) {
            Context context = getActivity().getApplicationContext();
            Toast toast = Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT);
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            // Moves the toast up by the button's height so it sits above the pressed button: a
            // button at y 800 and 96 high gives y 704, measured from the screen's top left.
            xy[1] -= v.getHeight();
            toast.setGravity(Gravity.TOP|Gravity.START, xy[0], xy[1]);
            toast.show();
        }
        // Returning true consumes the long click, so the button's click does not follow it.
        return true;
    }

    /**
     * The placeholder shown in every empty text field.
     */
    private String getEmptyString() {
        return "-";
    }
}
