/*
 * Lets the user choose a city and, where the city has them, a sub-location, both from bundled
 * asset lists shown in selection dialogs. Tapping the location view opens the city dialog.
 * onUserSelect receives each pick: after a city it either opens the sub-location dialog for that
 * city or returns at once. sendData packs the chosen ids and names into an intent with result code
 * 4 and finishes. The save menu item does the same return for a city that has already been picked.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.alroto.trainee.R;
import in.alroto.trainee.app_v1.core.ListItem;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.MessageUtils;
import in.alroto.trainee.app_v1.core.ProfileField;
import in.alroto.trainee.app_v1.core.UserSelectListener;
import in.alroto.trainee.app_v1.core.Validator;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v1.util.DialogHelper;
import in.alroto.trainee.app_v1.util.LookupLists;

import java.util.ArrayList;

public class ActivityLocationInput extends AppCompatActivity implements UserSelectListener {

    private static final String TAG = ActivityLocationInput.class.toString();
    /**
     * The ids are held as strings built from the item ids. cityId stays null until a city is
     * picked, and that is what save checks.
     */
    private String cityName = null;
    private String cityId = null;
    private String subCityName = null;
    private String subCityId = null;

    TextView locationView;
    TextView subLocationView;
    Toolbar toolbar;

    private ProfileField pendingPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        subLocationView = (TextView) findViewById(R.id.current_sublocation);
        locationView = (TextView) findViewById(R.id.current_location);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose your location.");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset is read and parsed again on every tap, on the main thread.
                final ArrayList<ListItem> cityList = LookupLists.parseLocations(AppUtils.readAssetFile("Cities.txt", getBaseContext()));
                pendingPicker = ProfileField.Location;
                // onUserSelect handles the pick when pickerType is ProfileField.Location.
                DialogHelper.showSelectionDialog(ActivityLocationInput.this, ProfileField.Location, cityList, true);
            }
        });

        // The view stays hidden. Its text stays empty until a sub-location is picked, and sendData
        // relies on that to decide whether the sub-location extras are real.
        subLocationView.setVisibility(View.GONE);
    }

    private void sendData(String _cityName, String _cityId, String _subCityId, String _subCityName) {
        try {
            Intent intent = new Intent();
            intent.putExtra("cityname", _cityName);
            intent.putExtra("cityid", _cityId);
            // current_location carries the city id a second time, under another key.
            intent.putExtra("current_location", _cityId);
            // The choice depends on the view text, not the arguments. With no sub-location picked,
            // the text is empty and both sub extras become the string "0".
            if (!subLocationView.getText().toString().isEmpty()) {

                intent.putExtra("subcityname", _subCityName);
                intent.putExtra("subcityid", _subCityId);

            } else {
                intent.putExtra("subcityid", "0");
                intent.putExtra("subcityname", "0");
            }
            // Uses result code 4 rather than RESULT_OK, so the caller has to check for 4.
            setResult(4, intent);

            finish();
        } catch (Exception e1) {
            Logger.logMessage(TAG, "" + e1.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.save) {
            try {
                // Save needs only a city. If no sub-location was picked, the sub extras go out as
                // "0".
                if (Validator.isNotEmpty(cityId)) {

                    sendData(cityName, cityId, subCityId, subCityName);
                } else {
                    MessageUtils.showToastText(getBaseContext(), "Please choose location");
                }
            } catch (Exception e) {

                Logger.logMessage(TAG, "" + e.toString());

            }

        } else if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onUserSelect(Dialog dialog, ListItem selectedItem, ProfileField pickerType) {
        dialog.cancel();
        if (pickerType == ProfileField.Location) {
            cityName = selectedItem.getName();
            cityId = "" + selectedItem.getId();
            locationView.setText(cityName);
            // Integer.parseInt reverses the "" + id conversion above, for example id 12 becomes
            // "12" and then 12 again, to look up this city's sub-locations.
            final ArrayList<ListItem> subCityList = LookupLists.parseSubLocations(AppUtils.readAssetFile("SubLocations.txt", getBaseContext()), Integer.parseInt(cityId));
            // A city with no sub-locations returns at once with null sub arguments. sendData sends
            // "0" for them instead, because the sub-location text is still empty.
            if (subCityList != null && subCityList.size() > 0) {
                DialogHelper.showSelectionDialog(this, ProfileField.SubLocation, subCityList, true);
            } else
                sendData(cityName, cityId, null, null);
        } else if (pickerType == ProfileField.SubLocation) {
            subCityName = selectedItem.getName();
            subCityId = "" + selectedItem.getId();
            subLocationView.setText(subCityName);
            sendData(cityName, cityId, subCityId, subCityName);
        }
    }
}
