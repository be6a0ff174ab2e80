/*
 * Stand-in for Google Places SDK 2.x
 * `com.google.android.libraries.places.widget.AutocompleteActivity`, which no registry serves. The
 * user types a place and confirms it; there is no Places service behind it, so the Place is made
 * from the typed text: the part before the first comma is its name (the city, for CITIES), the
 * whole text its address, and its id is derived from that text.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AutocompleteActivity extends Activity {

    /** Result code of a failed pick; the intent then carries a Status. */
    public static final int RESULT_ERROR = 2;

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean cities = getIntent().getSerializableExtra(Autocomplete.EXTRA_TYPE_FILTER) == TypeFilter.CITIES;
        input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(cities ? "City" : "Place or address");
        Button select = new Button(this);
        select.setText(android.R.string.ok);
        select.setOnClickListener(v -> pick());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(select);
        setContentView(layout);
    }

    @SuppressWarnings("unchecked")
    private void pick() {
        String text = input.getText().toString().trim().replaceAll("\\s+", " ");
        Intent result = new Intent();
        if (text.isEmpty()) {
            result.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, "No place was entered."));
            setResult(RESULT_ERROR, result);
        } else {
            List<Place.Field> fields = (List<Place.Field>) getIntent().getSerializableExtra(Autocomplete.EXTRA_FIELDS);
            // The id is a name-based UUID of the lowercased, space-collapsed text, so "Paris,
            // France" and "paris,  France" get the same id; real place ids come from the Places
            // service.
            String id = UUID.nameUUIDFromBytes(text.toLowerCase(Locale.ROOT).getBytes()).toString();
            String name = text.split(",")[0].trim();
            result.putExtra(Autocomplete.EXTRA_PLACE, new Place(
                    fields.contains(Place.Field.ID) ? id : null,
                    fields.contains(Place.Field.NAME) ? name : null,
                    fields.contains(Place.Field.ADDRESS) ? text : null));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
