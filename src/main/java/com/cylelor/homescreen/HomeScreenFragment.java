/*
 * Shows the home screen's seven product buttons and, when the host activity was started with the
 * "fromsplash" extra, fetches a remote configuration and acts on it. onCreateView inflates the
 * layout, wires the buttons through mappingWidgets (which disables any product whose stored status
 * is "N") and starts GetInialConfig. Its onPostExecute compares each version in the configuration
 * with the one kept in ApplicationPreferences. A changed upgrade version shows an upgrade dialog,
 * a changed reference-data version builds a dialog whose listener starts one of the download
 * tasks, and a changed product version stores the new status and enables or disables that button.
 * Every task shows the shared cdd wait dialog before its work and dismisses whatever dialog cdd
 * holds once it finishes.
 */
package com.cylelor.homescreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.cylelor.carhire.CarHire;
import com.cylelor.databasehelper.DatabaseHelperAssets;
import com.cylelor.databasehelper.ParkingAirportHelper;
import com.cylelor.databasehelper.ParkingDetailHelper;
import com.cylelor.entities.AppEntity;
import com.cylelor.entities.CarCompany;
import com.cylelor.entities.ConfigData;
import com.cylelor.entities.DataEntity;
import com.cylelor.entities.ParkingAirportEntity;
import com.cylelor.entities.ParkingDetailEntity;
import com.cylelor.entities.Upgrade;
import com.cylelor.excursion.FreeTextSearch;
import com.cylelor.flight.FlightSearch;
import com.cylelor.hotel.HotelSearch;
import com.cylelor.insurance.InsuranceSearch;
import com.cylelor.parking.Parking;
import com.cylelor.parsers.ConfigurationParser;
import com.cylelor.parsers.XMLAircraftParser;
import com.cylelor.parsers.XMLAirportParser;
import com.cylelor.parsers.XMLCarLogoParser;
import com.cylelor.parsers.XMLCarrierParser;
import com.cylelor.parsers.XMLHotelLocationParser;
import com.cylelor.parsers.XMLParkingAirportParser;
import com.cylelor.tpukapp.R;
import com.cylelor.transfer.TransferSearch;
import com.cylelor.utilities.ApplicationPreferences;
import com.cylelor.utilities.SearchDialog;
import com.cylelor.utilities.UDF;
import com.cylelor.utilities.URLS;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * The fragment is the one click listener for all seven buttons. onClick tells them apart by
 * comparing the clicked view to each button field by identity, so mappingWidgets must assign those
 * fields before any click arrives.
 */
public class HomeScreenFragment  extends Fragment implements OnClickListener{
    /**
     * Host activity, captured in onCreateView. Every preference read, dialog and download below
     * uses it as its context, so none of them can run before onCreateView.
     */
    Activity activity;
    /**
     * btnPackages is driven by the Parking status key and opens the Parking screen.
     */
    Button btnFlights,btnHotels,btnCarHire,btnPackages,btnInsurance,btnTransfer,btnExcursion;
    /**
     * Shared wait dialog. Each task's onPreExecute replaces it with a new one, and each
     * onPostExecute dismisses whichever dialog the field holds at that moment, so while tasks
     * overlap it refers to the most recently started task's dialog.
     */
    SearchDialog cdd;
    DatabaseHelperAssets  databaseHelperAssets;
    /**
     * urlString keeps the last raw parking detail response. GETPARKINGAIRPORTS and
     * GETPARKINGDETAILS name the preference keys where the parking tasks record the day of their
     * last successful load, in dd-MM-yyyy form rather than the yyyy-MM-dd form of the date keys
     * below.
     */
    String urlString,GETCARCOMPANIES = "GetCarCompanies",GETPARKINGAIRPORTS="GetParkingAirports",GETPARKINGDETAILS="GetParkingDetails";
    ArrayList<CarCompany> companies = new ArrayList<CarCompany>();
    /**
     * Replaced wholesale by GetParkingAirports with the parser's result before that result is
     * checked and written to the database.
     */
    ArrayList<ParkingAirportEntity>  alParkingAirportEntity  = new ArrayList<ParkingAirportEntity>();
    /**
     * Replaced by GetParkingDetails with the rows that getTagValues reads from the response.
     */
    ArrayList<ParkingDetailEntity>  alParkingDetailEntity  = new ArrayList<ParkingDetailEntity>();
    /**
     * Starts as an empty instance, so it is not null before the configuration arrives.
     * GetInialConfig overwrites it with the parser's result only when a response stream was
     * obtained.
     */
    AppEntity appEntity = new AppEntity();
    /**
     * Preference keys. *VERSION keys hold the last version seen in the configuration (for reference
     * data, the last one downloaded), *DATE keys the day of the last reference download, and
     * *STATUS keys hold "N" when a product button must be disabled.
     */
    public String  UPGRADEVERSION           = "UpgradeVersion",AIRPORTVERSION="AirportVersion",AIRPORTDATE="AirportDate",
            AIRCRAFTVERSION="AircraftVersion",AIRCRAFTDATE="AircraftDate",CARRIERVERSION="CarrierVersion",CARRIERDATE="CarrierDate",
            HOTELLOCATIONVERSION="HotelLocationVersion",HOTELDATE="HotelDate",CARVERSION="CarVersion",CARDATE="CarDate",
            PARKINGAIRPORTVERSION="ParkingAirportVersion",PARKINGAIRPORTDATE="ParkingAirportDate",
            PARKINGDETAILVERSION="ParkingDetailVersion",PARKINGDETAILDATE="ParkingDetailDate",FLIGHTVERSION="FlightVersion",
            HOTELVERSION="HotelVersion",CARHIREVERSION="CarHireVersion",PARKINGVERSION="ParkingVersion",
            INSURANCEVERSION="InsuranceVersion",TRANSFERVERSION="TransferVersion",EXCURSIONVERSION="ExcursionVersion",
            FLIGHTSTATUS="FlightStatus",HOTELSTATUS="HotelStatus",CARHIRESTATUS="CarHireStatus",PARKINGSTATUS="ParkingStatus",
            INSURANCESTATUS="InsuranceStatus",TRANSFERSTATUS="TransferStatus",EXCURSIONSTATUS="ExcursionStatus";

    /**
     * Preference key under which GetInialConfig stores the flight number pattern from the
     * configuration.
     */
    public String  FLIGHT_NUMBER_REGEX  = "flight_number_regex";


    /**
     * One Animation object, loaded once in setAnimation and started on each of the seven buttons.
     */
    Animation animIcons;

    /**
     * Compiled in onCreateView. getTagValues depends on it, so that method cannot be used before
     * the view has been created.
     */
    Pattern TAG_REGEX;

    /**
     * Creates the view, wires the buttons and, only for a splash launch, animates them and
     * requests the configuration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_screen, container, false);
        activity            =   getActivity();
        databaseHelperAssets =  new DatabaseHelperAssets(activity);
        // Non-greedy pattern, so each match runs from a <row> to the nearest following </row>.
        // Because '.' does not cross line breaks without DOTALL, a row split over several lines is
        // not matched.
        TAG_REGEX = Pattern.compile("<row>(.+?)</row>");
        // This call must follow the activity assignment, because mappingWidgets reads the status
        // preferences through that activity.
        mappingWidgets(rootView);
        // getIntent() returns the host activity's launch intent. Without the extra, the buttons
        // show only the statuses already stored and no configuration request is made.
        if(activity.getIntent().hasExtra("fromsplash")) {
            setAnimation();
            // The configuration request runs off the main thread. Its results are applied in
            // onPostExecute on the main thread, where the buttons can be changed.
            new GetInialConfig().execute();
        }

        return rootView;
    }

    /**
     * Relies on mappingWidgets having assigned all seven buttons first, which onCreateView
     * guarantees by calling it beforehand.
     */
    public void setAnimation() {
        animIcons	=	 AnimationUtils.loadAnimation(activity, R.anim.home_icons_bouncing);
        btnFlights.startAnimation(animIcons);
        btnHotels.startAnimation(animIcons);
        btnCarHire.startAnimation(animIcons);
        btnPackages.startAnimation(animIcons);
        btnInsurance.startAnimation(animIcons);
        btnTransfer.startAnimation(animIcons);
        btnExcursion.startAnimation(animIcons);
    }

    /**
     * Looks up the seven buttons, sets each one's enabled state from its stored status, then
     * registers this fragment as their click listener.
     */
    protected void mappingWidgets(View v) {

        btnFlights          =   (Button) v.findViewById(R.id.btnFlights);
        btnHotels           =   (Button) v.findViewById(R.id.btnHotels );
        btnCarHire          =   (Button) v.findViewById(R.id.btnCarHire );
        btnPackages         =   (Button) v.findViewById(R.id.btnPackages );
        btnInsurance        =   (Button) v.findViewById(R.id.btnInsurance );
        btnTransfer         =   (Button) v.findViewById(R.id.btnTransfer );
        btnExcursion        =   (Button) v.findViewById(R.id.btnExcursion );

        // The default "Y" means a product with no stored status is enabled, and only a stored "N"
        // in either case disables it. Example: FlightStatus stored as "n" disables the button,
        // while "Y", "yes" or no value leaves it enabled.
        if(ApplicationPreferences.getValue(FLIGHTSTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnFlights.setEnabled(false);
        }else{
            btnFlights.setEnabled(true);
        }

        if(ApplicationPreferences.getValue(HOTELSTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnHotels.setEnabled(false);

        }else{
            btnHotels.setEnabled(true);
        }

        if(ApplicationPreferences.getValue(CARHIRESTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnCarHire.setEnabled(false);
        }else{
            btnCarHire.setEnabled(true);
        }

        // The Packages button follows the Parking status, which matches the Parking screen it
        // opens in onClick.
        if(ApplicationPreferences.getValue(PARKINGSTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnPackages.setEnabled(false);
        }else{
            btnPackages.setEnabled(true);
        }

        if(ApplicationPreferences.getValue(INSURANCESTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnInsurance.setEnabled(false);
        }else{
            btnInsurance.setEnabled(true);
        }

        if(ApplicationPreferences.getValue(TRANSFERSTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnTransfer.setEnabled(false);
        }else{
            btnTransfer.setEnabled(true);
        }

        if(ApplicationPreferences.getValue(EXCURSIONSTATUS, "Y", activity).equalsIgnoreCase("N")){
            btnExcursion.setEnabled(false);
        }else{
            btnExcursion.setEnabled(true);
        }

        // Listeners are registered after the enabled state is set. A disabled button delivers no
        // clicks, so onClick only sees enabled products.
        btnFlights.setOnClickListener(this);
        btnHotels.setOnClickListener(this);
        btnCarHire.setOnClickListener(this);
        btnPackages.setOnClickListener(this);
        btnInsurance.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        btnExcursion.setOnClickListener(this);
    }

    /**
     * Opens the screen for the tapped product. Each branch starts a new activity with no extras.
     */
    @Override
    public void onClick(View v) {
        if(btnFlights == v) {

            Intent flightIntent = new Intent(activity, FlightSearch.class);
            startActivity(flightIntent);
            // Passing 0 for both animations turns off the transition, and only for the flight
            // search screen; the other products use the default transition.
            activity.overridePendingTransition(0,0);
        }else if(btnHotels == v) {
            startActivity(new Intent(activity, HotelSearch.class));

        }

        else if(btnCarHire == v) {
            startActivity(new Intent(activity, CarHire.class));
        }
        else if(btnPackages == v) {
            Intent parking = new Intent(activity, Parking.class);

            startActivity(parking);
        }
        else if(btnInsurance == v) {
            startActivity(new Intent(activity, InsuranceSearch.class));
        }
        else if(btnTransfer == v) {
            startActivity(new Intent(activity, TransferSearch.class));
        }
        else if(btnExcursion == v) {
            startActivity(new Intent(activity, FreeTextSearch.class));
        }
    }

    //Splits the parking details response into rows and reads each row's code.
    public ArrayList<ParkingDetailEntity> getTagValues(final String str) {
        // Each match becomes one entity holding the whole row plus its code. Example:
        // "<row><Code>AB</Code><Name>x</Name></row><row><Code>CD</Code></row>" yields two entities
        // with codes AB and CD, and an empty string yields an empty list.
        ArrayList<ParkingDetailEntity> alString = new ArrayList<>();
        Matcher    matcher = TAG_REGEX.matcher(str);
        while (matcher.find()) {
            ParkingDetailEntity parkingDetailEntity = new ParkingDetailEntity();
            // group() with no index returns the whole match, so the stored detail keeps its
            // surrounding <row> tags.
            parkingDetailEntity.setParkingDetail(matcher.group());
            // Only the first non-empty Code element of a row is used.
            Pattern pattern = Pattern.compile("<Code>(.+?)</Code>");
            Matcher codeMatcher = pattern.matcher(parkingDetailEntity.getParkingDetail());
            // Each row must contain a non-empty Code element. Otherwise find() fails, group(1)
            // throws IllegalStateException out of this method, and GetParkingDetails catches it,
            // so nothing is stored.
            codeMatcher.find();
            parkingDetailEntity.setCode(codeMatcher.group(1));

            alString.add(parkingDetailEntity);



        }
        return alString;
    }



    //Aircraft details parsing
    private class GetAircrafts extends AsyncTask<Void, Void, Void> {
        /**
         * yyyy-MM-dd date read from the aircraft date key, sent to the server as fromDate.
         */
        String																																		date = "";
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        boolean loaded = false;
        protected GetAircrafts(String date) {
            this.date = date;
        }
        @Override
        protected void onPreExecute() {


            // Overwrites the shared cdd field. The dialog cannot be cancelled and its search-again
            // control is hidden, so it only shows the wait message until onPostExecute dismisses
            // it.
            cdd  = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                // The date is URL-encoded and appended with '&', which makes it a further query
                // parameter only if the base URL already has a query part. The digits and hyphens
                // of a yyyy-MM-dd date pass through URLEncoder unchanged.
                inputStream = UDF.getResponseStream(parameter, URLS.aircraftUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            } catch(Exception e) {

            }
            // Any failure in the request is swallowed and leaves inputStream null, so loaded stays
            // false and the caller saves no version.
            if(inputStream != null) {
                // The parser's boolean result becomes the task's success flag.
                loaded = XMLAircraftParser.parseAircrafts(inputStream, activity);

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Subclasses created in GetInialConfig call this first and then save the version when
            // loaded is true.
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

    // Airport parsing details

    private class GetAirports extends AsyncTask<Void, Void, Void> {
        String date = "";
        boolean loaded = false;
        protected GetAirports(String date) {
            this.date = date;
        }
        @Override
        protected void onPreExecute() {



            cdd  = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                // A request that throws is ignored here, leaving the stream null.
                inputStream = UDF.getResponseStream(parameter, URLS.airportUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            } catch(Exception e) {

            }
            if(inputStream != null) {
                loaded = XMLAirportParser.parseAiports(inputStream, activity);

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }


    //Car company logos

    private class GetCarCompanies extends AsyncTask<Void, Void, Void> {
        String	date = "";
        boolean loaded = false;
        protected GetCarCompanies(String date) {
            this.date = date;
        }
        @Override
        protected void onPreExecute() {


            cdd  = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                inputStream = UDF.getResponseStream(parameter, URLS.carLogoUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            }
            catch(Exception e) {

            }
            if(inputStream != null) {

                // Any non-null return value counts as loaded, so the check does not look at how
                // much was parsed.
                loaded = XMLCarLogoParser.parseCompanyLogo(inputStream, activity) != null;
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

     // Carrier details
    private class GetCarriers extends AsyncTask<Void, Void, Void> {
        String date = "";

        boolean loaded = false;
        protected GetCarriers(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {


            cdd  = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                inputStream = UDF.getResponseStream(parameter, URLS.carrierUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            } catch(Exception e) {

            }
            if(inputStream != null) {
                loaded = XMLCarrierParser.parseCarrier(inputStream, activity);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

    // Initial Configuration

    private class GetInialConfig extends AsyncTask<Void, Void, Void> {
        /**
         * One dialog per reference-data type. Each listener dismisses its own dialog by reading
         * this field when tapped, after the loop has assigned it.
         */
        Dialog airportDialog   =   null;
        Dialog aircraftDialog  =   null;
        Dialog carrierDialog   =   null;
        Dialog locationDialog  =   null;
        Dialog carDialog       =   null;
        Dialog parkingairportDialog       =   null;
        Dialog parkingdetailDialog      =   null;

        @Override
        protected void onPreExecute() {


            cdd  = new SearchDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream           inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                // No parameters are sent; the configuration URL is used as it is.
                inputStream                  = UDF.getResponseStream(parameter,URLS.configurationUrl,activity);

            } catch(Exception e) {

                // Unlike the download tasks, a failure here is printed. appEntity then keeps its
                // previous value.
                e.printStackTrace();
            }
            if(inputStream != null) {
                // Replaces the field only when a stream was obtained. After a failed request the
                // empty instance from the field initialiser remains, and the checks below decide
                // what runs on it.
                appEntity = ConfigurationParser.parse(inputStream,activity);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The wait dialog is dismissed before any upgrade, data or status dialog is created.
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();

            if(appEntity  != null){

                Upgrade upgrade  =  appEntity.getUpgrade();
                // A device with no stored upgrade version is treated as having seen "1.0", so a
                // configuration announcing "1.0" shows nothing.
                String  upgradeversion  =  ApplicationPreferences.getValue(UPGRADEVERSION, "1.0",activity);
                if(upgrade != null && upgrade.getVersion() != null){
                    // Versions are compared as strings ignoring case, not as numbers. Stored "1.0"
                    // against "1.00" counts as a change, and a difference in either direction
                    // triggers the notice.
                    if(!upgrade.getVersion().equalsIgnoreCase(upgradeversion)){

                    // Only the "info" type records the version, so an info notice appears once per
                    // version. "soft" and "force" notices appear again on every splash launch
                    // because their version is not written here, and any other type shows nothing.
                    if(upgrade.getType().equalsIgnoreCase("info")){
                        UDF.showCustomDialog(activity,upgrade);	
                        ApplicationPreferences.setValue(UPGRADEVERSION, upgrade.getVersion(), activity);
                    } else if(upgrade.getType().equalsIgnoreCase("soft")){
                        UDF.showCustomDialog(activity,upgrade);
                    } else if(upgrade.getType().equalsIgnoreCase("force")) {
                        UDF.showCustomDialog(activity, upgrade);
                    }
                }
                }
                // The new list is replaced at once. What follows works on the list held by
                // appEntity, which is checked for null.
                ArrayList<DataEntity> dataEntities =new ArrayList<DataEntity>();
                dataEntities 	=  appEntity.getDataEntities();
                
                if(dataEntities != null) {
                	// Each entity is tested against every type name with separate ifs. Since the
                	// names differ, at most one branch acts per entity, and a repeated type
                	// replaces the earlier dialog in its field.
                	for (int i = 0; i < dataEntities.size();i++){
                DataEntity dataEntity  =  dataEntities.get(i);	
                		if(dataEntity.getType().equalsIgnoreCase("airport")){
                			// The stored airport version defaults to "1.0". Equal versions,
                			// ignoring case, mean the data is current and no dialog is made.
                			String                    my_version   = ApplicationPreferences.getValue(AIRPORTVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				// The listener runs later, when the dialog's control is tapped. It
                				// reads airportDialog at that point, by which time the field holds
                				// the dialog created just below.
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (airportDialog != null) {
											airportDialog.dismiss();
										}
										// The last successful download day, or the built-in start
										// date when none is stored, becomes fromDate, so only
										// newer records are requested.
										String date = ApplicationPreferences.getValue(AIRPORTDATE, "2014-12-01", activity);
										// Version and the day of the tap are saved only when the
										// task finishes with its data loaded, so a download that
										// did not complete is offered again.
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										// An anonymous subclass hooks onPostExecute to save the
										// new version. dataEntity is captured from this loop pass,
										// so each listener saves the version of its own entity.
										new GetAirports(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												// Example: stored "1.0", configuration "3", loaded
												// true: AirportVersion becomes "3" and AirportDate
												// today's yyyy-MM-dd, which the next airport
												// download sends as fromDate.
												if (loaded) {
													ApplicationPreferences.setValue(AIRPORTVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(AIRPORTDATE, today, activity);
												}
											}
										}.execute();
									}
								};
                				// UDF.getdialog gets the entity's message and this listener. The
                				// returned dialog is kept so that the listener can dismiss it.
                				airportDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// Same pattern as the airport branch, using the aircraft keys and
                		// GetAircrafts.
                		if(dataEntity.getType().equalsIgnoreCase("aircraft")){
                			String                    my_version   = ApplicationPreferences.getValue(AIRCRAFTVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (aircraftDialog != null) {
											aircraftDialog.dismiss();
										}
										String date = ApplicationPreferences.getValue(AIRCRAFTDATE, "2014-12-01", activity);
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new GetAircrafts(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(AIRCRAFTVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(AIRCRAFTDATE, today, activity);
												}
											}
										}.execute();
									}
								};
                				aircraftDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// Same pattern, using the carrier keys and GetCarriers.
                		if(dataEntity.getType().equalsIgnoreCase("carrier")) {
                			String                    my_version   = ApplicationPreferences.getValue(CARRIERVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (carrierDialog != null) {
											carrierDialog.dismiss();
										}
										String date = ApplicationPreferences.getValue(CARRIERDATE, "2014-12-01", activity);
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new GetCarriers(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(CARRIERVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(CARRIERDATE, today, activity);
												}
											}
										}.execute();
									}
								};
                				carrierDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// The "location" type maps to the hotel location version, the HotelDate
                		// key and the HotelLocations task.
                		if(dataEntity.getType().equalsIgnoreCase("location")) {
                			String                    my_version   = ApplicationPreferences.getValue(HOTELLOCATIONVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (locationDialog != null) {
											locationDialog.dismiss();
										}
										String date = ApplicationPreferences.getValue(HOTELDATE, "2014-12-01", activity);
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new HotelLocations(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(HOTELLOCATIONVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(HOTELDATE, today, activity);
												}
											}
										}.execute();
									}
								};
                				locationDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// The "car" type uses CarVersion, CarDate and GetCarCompanies, where any
                		// non-null parser result counts as loaded.
                		if(dataEntity.getType().equalsIgnoreCase("car")) {
                			String                    my_version   = ApplicationPreferences.getValue(CARVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (carDialog != null) {
											carDialog.dismiss();
										}
										String date = ApplicationPreferences.getValue(CARDATE, "2014-12-01", activity);
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new GetCarCompanies(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(CARVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(CARDATE, today, activity);
												}
											}
										}.execute();
									}
								};
                				carDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// Same pattern, using the parking airport keys and GetParkingAirports,
                		// which also writes its rows to the database.
                		if(dataEntity.getType().equalsIgnoreCase("parkingairport")) {
                			String                    my_version   = ApplicationPreferences.getValue(PARKINGAIRPORTVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (parkingairportDialog != null) {
											parkingairportDialog.dismiss();
										}
										String date = ApplicationPreferences.getValue(PARKINGAIRPORTDATE, "2014-12-01", activity);
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new GetParkingAirports(date) {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(PARKINGAIRPORTVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(PARKINGAIRPORTDATE, today, activity);
												}
											}
										}.execute();
									}
								};
								parkingairportDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
                		// GetParkingDetails takes no date, so this branch reads no stored date and
                		// each accepted offer downloads the full detail list. Today's date is
                		// still saved on success.
                		if(dataEntity.getType().equalsIgnoreCase("parkingdetail")) {
                			String                    my_version   = ApplicationPreferences.getValue(PARKINGDETAILVERSION, "1.0", activity);
                			if(!dataEntity.getVersion().equalsIgnoreCase(my_version))  {
                				OnClickListener onClickListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (parkingdetailDialog != null) {
											parkingdetailDialog.dismiss();
										}
										final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
										new GetParkingDetails() {
											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												if (loaded) {
													ApplicationPreferences.setValue(PARKINGDETAILVERSION, dataEntity.getVersion(), activity);
													ApplicationPreferences.setValue(PARKINGDETAILDATE, today, activity);
												}
											}
										}.execute();
									}
								};
								parkingdetailDialog    =   UDF.getdialog(dataEntity.getMessage(),onClickListener,activity);
                				
                			} 
                		}
					}
				}

                // As with the data entities, the new list is replaced at once by the one from
                // appEntity.
                ArrayList<ConfigData> configDatas =new ArrayList<ConfigData>();
                configDatas  = appEntity.getConfigData();

                if(configDatas != null){
                    // Names are matched ignoring case through an else-if chain, so each entry
                    // updates at most one product, and an unknown name is ignored.
                    for(int i=0;i<configDatas.size();i++){
                        ConfigData configData = configDatas.get(i);

                        if(configData.getName().equalsIgnoreCase("Flight")){

                            // Version and status are stored before the dialog is built, so the
                            // state survives recreation: mappingWidgets applies the stored status
                            // the next time the view is created.
                            String my_version = ApplicationPreferences.getValue(FLIGHTVERSION, "1.0",activity);
                            if(!configData.getVersion().equalsIgnoreCase(my_version))  {

                                ApplicationPreferences.setValue(FLIGHTVERSION,configData.getVersion(),activity);
                                ApplicationPreferences.setValue(FLIGHTSTATUS,configData.getStatus(),activity);

                                // Both branches show the configuration message; only the enabled
                                // state differs. Example: stored FlightVersion "1.0", entry
                                // version "2" with status "N": the preferences become "2" and "N",
                                // the message is shown and the button is disabled. A later entry
                                // with version "2" changes nothing, even if its status differs.
                                if(configData.getStatus().equalsIgnoreCase("N")){
                                    UDF.getdialog(configData.getMessage(), activity);
                                    btnFlights.setEnabled(false);
                                }else{
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnFlights.setEnabled(true);
                                }
                            }
                        }
                   else  if(configData.getName().equalsIgnoreCase("Hotel")){
                            String my_version = ApplicationPreferences.getValue(HOTELVERSION, "1.0",activity);

                            if(!configData.getVersion().equalsIgnoreCase(my_version))  {
                                // Only the Hotel branch also shows a short toast before its
                                // dialog.
                                Toast.makeText(activity, "Hotel Status Changed", Toast.LENGTH_SHORT).show();
                                ApplicationPreferences.setValue(HOTELVERSION,configData.getVersion(),activity);
                                ApplicationPreferences.setValue(HOTELSTATUS,configData.getStatus(),activity);

                                if(configData.getStatus().equalsIgnoreCase("N")){
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnHotels.setEnabled(false);
                                }else{
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnHotels.setEnabled(true);
                                }
                            }
                        }

                    else    if(configData.getName().equalsIgnoreCase("Car")){
                            // The "Car" entry drives the car hire keys and button. It is separate
                            // from the "car" reference-data type above, because the two come from
                            // different lists.
                            String my_version = ApplicationPreferences.getValue(CARHIREVERSION, "1.0",activity);
                            if(!configData.getVersion().equalsIgnoreCase(my_version))  {

                                ApplicationPreferences.setValue(CARHIREVERSION,configData.getVersion(),activity);
                                ApplicationPreferences.setValue(CARHIRESTATUS,configData.getStatus(),activity);
                                if(configData.getStatus().equalsIgnoreCase("N")){
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnCarHire.setEnabled(false);
                                }else{
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnCarHire.setEnabled(true);
                                }
                            }
                        }

                        else if(configData.getName().equalsIgnoreCase("Parking")){
                                // The "Parking" entry controls btnPackages.
                                String my_version = ApplicationPreferences.getValue(PARKINGVERSION, "1.0",activity);
                                if(!configData.getVersion().equalsIgnoreCase(my_version))  {
                                ApplicationPreferences.setValue(PARKINGVERSION,configData.getVersion(),activity);
                                ApplicationPreferences.setValue(PARKINGSTATUS,configData.getStatus(),activity);
                                if(configData.getStatus().equalsIgnoreCase("N")){
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnPackages.setEnabled(false);
                                }else{
                                    UDF.getdialog(configData.getMessage(),activity);
                                    btnPackages.setEnabled(true);
                                    }
                                }
                            }

                            else if(configData.getName().equalsIgnoreCase("Insurance")){
                            // Same version-then-status handling, for the insurance button.
                            String my_version = ApplicationPreferences.getValue(INSURANCEVERSION, "1.0",activity);
                                    if(!configData.getVersion().equalsIgnoreCase(my_version))  {
                                        ApplicationPreferences.setValue(INSURANCEVERSION,configData.getVersion(),activity);
                                        ApplicationPreferences.setValue(INSURANCESTATUS,configData.getStatus(),activity);
                                        if(configData.getStatus().equalsIgnoreCase("N")){
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnInsurance.setEnabled(false);
                                        }else{
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnInsurance.setEnabled(true);
                                        }
                                    }
                                }
                                else if(configData.getName().equalsIgnoreCase("Transfer")){
                                    // Same handling, for the transfer button.
                                    String my_version = ApplicationPreferences.getValue(TRANSFERVERSION, "1.0",activity);
                                    if(!configData.getVersion().equalsIgnoreCase(my_version))  {
                                        ApplicationPreferences.setValue(TRANSFERVERSION,configData.getVersion(),activity);
                                        ApplicationPreferences.setValue(TRANSFERSTATUS,configData.getStatus(),activity);
                                        if(configData.getStatus().equalsIgnoreCase("N")){
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnTransfer.setEnabled(false);
                                        }else{
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnTransfer.setEnabled(true);
                                        }
                                    }
                                }
                                else if(configData.getName().equalsIgnoreCase("Excursion")){
                                    // Same handling, for the excursion button.
                                    String my_version = ApplicationPreferences.getValue(EXCURSIONVERSION, "1.0",activity);
                                    if(!configData.getVersion().equalsIgnoreCase(my_version))  {
                                        ApplicationPreferences.setValue(EXCURSIONVERSION,configData.getVersion(),activity);
                                        ApplicationPreferences.setValue(EXCURSIONSTATUS,configData.getStatus(),activity);
                                        if(configData.getStatus().equalsIgnoreCase("N")){
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnExcursion.setEnabled(false);
                                        }else{
                                            UDF.getdialog(configData.getMessage(),activity);
                                            btnExcursion.setEnabled(true);
                                        }
                                    }
                                }
                    }
                }

                // The pattern is stored only when present and non-empty, so a configuration
                // without one keeps the pattern saved earlier. The value is also logged at info
                // level.
                if(appEntity.getFlightNumberRegex() != null && appEntity.getFlightNumberRegex().length() > 0){
                    Log.i("flightNumberRegex","1::"+appEntity.getFlightNumberRegex());
                    ApplicationPreferences.setValue(FLIGHT_NUMBER_REGEX,appEntity.getFlightNumberRegex(),activity);
                }
            }

        }


    }

    //Hotel Location Parsing

    private class HotelLocations extends AsyncTask<Void, Void, Void> {
        String date = "";
        boolean loaded = false;
        protected HotelLocations(String date) {
            this.date = date;
        }
        @Override
        protected void onPreExecute() {


            cdd   = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                inputStream = UDF.getResponseStream(parameter, URLS.hotelLocationUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            } catch(Exception e) {

            }
            if(inputStream != null) {
                loaded = XMLHotelLocationParser.parseLocation(inputStream, activity);

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

    //Parking Airport Details
    private class GetParkingAirports extends AsyncTask<Void, Void, Void> {
        String date = "";
        boolean loaded = false;
        protected GetParkingAirports(String date) {
            this.date = date;
        }
        @Override
        protected void onPreExecute() {


            cdd   = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            InputStream inputStream = null;
            ArrayList<NameValuePair> parameter 	=	new ArrayList<NameValuePair>();
            try {
                inputStream = UDF.getResponseStream(parameter, URLS.parkingAirportUrl+"&fromDate="+URLEncoder.encode(date,"UTF-8"),activity);

            } catch(Exception e) {

            }
            if(inputStream != null) {
                // The parsed list replaces the shared field. A null result leaves loaded false and
                // writes nothing.
                alParkingAirportEntity =	XMLParkingAirportParser.parseParkingAirport(inputStream,activity);
                if(alParkingAirportEntity != null) {
                    // The day of the load is stored as dd-MM-yyyy under GetParkingAirports. This
                    // is a different key and format from the ParkingAirportDate value that the
                    // caller saves afterwards.
                    ApplicationPreferences.setValue(GETPARKINGAIRPORTS,new SimpleDateFormat("dd-MM-yyyy").format(new Date()), activity);
                    // The helper is opened, filled and closed on the background thread, so the
                    // database work stays off the main thread.
                    ParkingAirportHelper  databaseHelper  =   new ParkingAirportHelper(activity);
                    databaseHelper.open();
                    databaseHelper.insertParkingAirport(alParkingAirportEntity);
                    databaseHelper.close();
                    loaded = true;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

    //Parking Detail Details
    private class GetParkingDetails extends AsyncTask<Void, Void, Void> {
        boolean loaded = false;
        @Override
        protected void onPreExecute() {


            cdd   = new SearchDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
            cdd.show();
            cdd.search_again.setVisibility(View.GONE);
            cdd.setCancelable(false);
            cdd.textView1.setText("Please Wait For\nInitial Configuration");

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The download and the row parsing share one try block, so a failed download or a
                // row without a code ends the task with loaded false and nothing written.
                urlString    = UDF.getResponseStringFromURL(URLS.parkingDetailUrl);
                alParkingDetailEntity = getTagValues(urlString);

                // Logs the number of rows found.
                Log.d("urlString", "" + alParkingDetailEntity.size());

                // getTagValues returns a list whenever it does not throw, so this branch runs
                // after every successful parse. An empty response still stores today's date, calls
                // insertParkingDetail with an empty list and counts as loaded.
                if(alParkingDetailEntity != null) {
                    ApplicationPreferences.setValue(GETPARKINGDETAILS,new SimpleDateFormat("dd-MM-yyyy").format(new Date()), activity);
                    ParkingDetailHelper  databaseHelper   =   new ParkingDetailHelper(activity);
                    databaseHelper.open();
                    databaseHelper.insertParkingDetail(alParkingDetailEntity);
                    databaseHelper.close();
                    loaded = true;
                }

            } catch(Exception e) {

            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(cdd != null && cdd.isShowing())
                cdd.dismiss();
        }

    }

}
