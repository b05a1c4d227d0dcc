/*
 * Shows three linked number pickers for province, city and district, filled from the address lists
 * that AppApplication supplies. initView loads the provinces, then updateCities and
 * updateDistricts refill each lower picker from a lookup keyed by the value chosen above it.
 * Changing the province resets city and district, and changing the city resets the district. The
 * arrays provinces, cities and districts are reset together with their pickers, so confirm can
 * index them by each picker's value and hand the three strings to the listener.
 */
package com.bridaza.zslm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;

import java.util.Arrays;

/**
 * Picks a province, city and district from the app's address data and passes them to the listener.
 * Initial values, when given, are preselected.
 */
public class AddressDialog extends Dialog {
    private NumberPicker provinceView, cityView, districtView;
    /**
     * Each array is replaced whenever its picker is refilled, and a picker's value is an index
     * into the array it was last filled with.
     */
    private String[] provinces, cities, districts;
    /**
     * Wanted preselections, read once in initView and not used after the first fill.
     */
    private String prov, city, dist;

    /**
     * Called on confirm without a null check, so it must be non-null.
     */
    private AddressListener listener;
    private AppApplication app;

    public AddressDialog(Context context, int theme, AddressListener listener) {
        super(context, theme);
        this.listener = listener;
        this.app = AppApplication.getInstance();
    }

    public AddressDialog(Context context, int theme, AddressListener listener, String prov, String city, String dist) {
        this(context, theme, listener);
        this.prov = prov;
        this.city = city;
        this.dist = dist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select);
        initView();
    }

    private void initView() {
        provinceView = (NumberPicker) findViewById(R.id.id_province);
        cityView = (NumberPicker) findViewById(R.id.id_city);
        districtView = (NumberPicker) findViewById(R.id.id_district);

        provinces = orEmpty(app.getProvinces());
        setValues(provinceView, provinces, prov);
        // Order matters: cities are looked up by the selected province and districts by the
        // selected city, so each picker must be filled before the one below it.
        updateCities(city, dist);

        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Null selections match no entry, so both lower pickers return to their first
                // entry after a province change.
                updateCities(null, null);
            }
        });
        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts(null);
            }
        });

        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = (TextView) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is a valid index, because setValues set every picker's range to 0
                // through its array's length minus 1.
                listener.setAddress(provinces[provinceView.getValue()], cities[cityView.getValue()],
                        districts[districtView.getValue()]);
                dismiss();
            }
        });
    }

    private void updateCities(String selCity, String selDist) {
        // A province with no city list gives a single empty choice; the district lookup then runs
        // with that empty string as its key.
        cities = orEmpty(app.getCities().get(provinces[provinceView.getValue()]));
        setValues(cityView, cities, selCity);
        updateDistricts(selDist);
    }

    private void updateDistricts(String selDist) {
        districts = orEmpty(app.getDistricts().get(cities[cityView.getValue()]));
        setValues(districtView, districts, selDist);
    }

    /**
     * A place without entries shows one empty choice, which the listener gets as "".
     */
    private String[] orEmpty(String[] values) {
        return values == null || values.length == 0 ? new String[] { "" } : values;
    }

    private void setValues(NumberPicker picker, String[] values, String selected) {
        // The old labels go first, as a shorter list may not be shown over a longer range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // A one-entry list, as orEmpty returns for a missing place, gives the range 0 to 0.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // A selection not in the list gives -1 and the first entry is shown; a preset of "B" in
        // {"A","B"} selects index 1.
        int index = Arrays.asList(values).indexOf(selected);
        picker.setValue(index < 0 ? 0 : index);
    }

    public interface AddressListener {
        void setAddress(String prov, String city, String zone);
    }
}
