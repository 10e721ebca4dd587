/*
 * Shows the details of one excursion inside a fragment, reading every value from the static
 * ExcursionDetail.excursionDetailResponseEntity, which must be set before the view is created.
 * onCreateView inflates the layout, stores the host activity, binds the widgets in mappingWidget,
 * and only then runs setUpData, because setUpData writes to those fields. Each section is shown
 * with its title when its value is non-null and non-empty, and hidden with View.GONE otherwise.
 * The four list sections (inclusions, exclusions, sales points, additional info) go through
 * setUpImportantInfo, which turns one encoded string into one row per line.
 */
package com.cylelor.excursion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

public class ExcursionDetailsFragment extends Fragment {
	/**
	 * These are bound in mappingWidget, except tvImportantInfo, which is not looked up there. It
	 * is reassigned to each row that setUpImportantInfo creates, so after setUpData it refers to
	 * the last row added.
	 */
	TextView tvSpecialOfferTitle, tvSpecialOffer, tvOverviewTitle, tvOverView, tvVoucherInfo,
        tvDeparturePoint, tvDepartureTime, tvDuration, tvReturnDetails,
        tvExpectTitle, tvExpect, tvItineraryTitle, tvItinerary,tvImportantInfo;
	/**
	 * The ll*Detail layouts receive the generated rows, while their parent sections such as
	 * llInclusions are what get hidden. A hidden section therefore also hides any rows left in its
	 * detail layout.
	 */
	LinearLayout llVoucherInfo, llDeparturePoint, llDepartureTime, llDuration, llReturnDetails,
        llInclusions, llExclusions, llSalesPoints, llAdditionalInfo,
        llInclusionDetail, llExclusionDetail, llSallesPointsDetail, llAdditionalInfoDetail;

	/**
	 * Saved in onCreateView and used by setUpImportantInfo to get an inflater, so that method only
	 * works after the view has been created.
	 */
	Activity activity;
	@Override
	public View onCreateView(	LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		View v = inflater.inflate(R.layout.excursion_details_fragment,
								container, false);
		activity = getActivity();
		mappingWidget(v);
		setUpData();
		return v;
	}
	/**
	 * Must run before setUpData, which dereferences every field set here without a null check.
	 * Each id must therefore exist in excursion_details_fragment.
	 */
	public void mappingWidget(View v) {
        tvSpecialOfferTitle  = (TextView)v.findViewById(R.id.tvSpecialOfferTitle);
        tvSpecialOffer  = (TextView)v.findViewById(R.id.tvSpecialOffer);
        tvOverviewTitle   = (TextView)v.findViewById(R.id.tvOverviewTitle);
        tvOverView  = (TextView)v.findViewById(R.id.tvOverView);
        tvVoucherInfo  = (TextView)v.findViewById(R.id.tvVoucherInfo);
        tvExpectTitle  = (TextView)v.findViewById(R.id.tvExpectTitle);
        tvExpect  = (TextView)v.findViewById(R.id.tvExpect);
        tvItineraryTitle  = (TextView)v.findViewById(R.id.tvItineraryTitle);
        tvItinerary = (TextView)v.findViewById(R.id.tvItinerary);
        tvDeparturePoint   = (TextView)v.findViewById(R.id.tvDeparturePoint);
        tvDepartureTime  = (TextView)v.findViewById(R.id.tvDepartureTime);
        tvDuration  = (TextView)v.findViewById(R.id.tvDuration);
        tvReturnDetails  = (TextView)v.findViewById(R.id.tvReturnDetails);



        llInclusions= (LinearLayout) v.findViewById(R.id.llInclusions);
        llExclusions= (LinearLayout) v.findViewById(R.id.llExclusions);
        llSalesPoints= (LinearLayout) v.findViewById(R.id.llSalesPoints);
        llAdditionalInfo= (LinearLayout) v.findViewById(R.id.llAdditionalInfo);

        llVoucherInfo  = (LinearLayout)v.findViewById(R.id.llVoucherInfo);
	
        llInclusionDetail  = (LinearLayout)v.findViewById(R.id.llInclusionDetail);
        llExclusionDetail  = (LinearLayout)v.findViewById(R.id.llExclusionDetail);
        llSallesPointsDetail  = (LinearLayout)v.findViewById(R.id.llSallesPointsDetail);
        llAdditionalInfoDetail  = (LinearLayout)v.findViewById(R.id.llAdditionalInfoDetail);

        llDeparturePoint  = (LinearLayout)v.findViewById(R.id.llDeparturePoint);
        llDepartureTime  = (LinearLayout)v.findViewById(R.id.llDepartureTime);
        llDuration  = (LinearLayout)v.findViewById(R.id.llDuration);
        llReturnDetails  = (LinearLayout)v.findViewById(R.id.llReturnDetails);



	}
	/**
	 * Every section follows the same rule: a null or empty string hides it, and anything else
	 * shows it. equalsIgnoreCase("") matches only the empty string, so a value made of spaces
	 * still counts as present. If ExcursionDetail.excursionDetailResponseEntity is null, the first
	 * getter call throws NullPointerException.
	 */
	public void setUpData(){
        if(ExcursionDetail.excursionDetailResponseEntity.getShortDescription()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getShortDescription().
                        equalsIgnoreCase("")){
            tvOverView.setVisibility(View.VISIBLE);
            tvOverviewTitle.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the Spanned returned by Html.fromHtml into a plain
            // String. Tags are stripped but styling such as bold is not kept, unlike the detail
            // rows further down, which pass the Spanned directly.
            tvOverView.setText(""+Html.fromHtml(ExcursionDetail.
                    excursionDetailResponseEntity.getShortDescription()));
        }else {
            tvOverView.setVisibility(View.GONE);
            tvOverviewTitle.setVisibility(View.GONE);
        }

        if(ExcursionDetail.excursionDetailResponseEntity.getSpecialOffer()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getSpecialOffer().
                        equalsIgnoreCase("")){
            tvSpecialOffer.setVisibility(View.VISIBLE);
            tvSpecialOfferTitle.setVisibility(View.VISIBLE);
            tvSpecialOffer.setText(""+Html.fromHtml(ExcursionDetail.
                    excursionDetailResponseEntity.getSpecialOffer()));
        }else {
            tvSpecialOffer.setVisibility(View.GONE);
            tvSpecialOfferTitle.setVisibility(View.GONE);
        }


        if(ExcursionDetail.excursionDetailResponseEntity.getDescription()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getDescription().
                        equalsIgnoreCase("")){
            tvExpectTitle.setVisibility(View.VISIBLE);
            tvExpect.setVisibility(View.VISIBLE);
            tvExpect.setText(""+Html.fromHtml(ExcursionDetail.
                    excursionDetailResponseEntity.getDescription()));
        }else {
            tvExpectTitle.setVisibility(View.GONE);
            tvExpect.setVisibility(View.GONE);
        }

        if(ExcursionDetail.excursionDetailResponseEntity.getItinerary()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getItinerary().
                        equalsIgnoreCase("")){
            tvItineraryTitle.setVisibility(View.VISIBLE);
            tvItinerary.setVisibility(View.VISIBLE);
            tvItinerary.setText(""+Html.fromHtml(ExcursionDetail.
                    excursionDetailResponseEntity.getItinerary()));
        }else {
            tvItineraryTitle.setVisibility(View.GONE);
            tvItinerary.setVisibility(View.GONE);
        }


        // Each of these five sections has its own container that is hidden as a whole. The text is
        // trimmed before parsing and set as a Spanned, so its HTML styling is kept.
        if(ExcursionDetail.excursionDetailResponseEntity.getVoucherRequirements()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getVoucherRequirements().equalsIgnoreCase("")){
            llVoucherInfo.setVisibility(View.VISIBLE);
            tvVoucherInfo.
                    setText(Html.
                            fromHtml(ExcursionDetail.
                                    excursionDetailResponseEntity.
                                    getVoucherRequirements().trim()));
        }else {
            llVoucherInfo.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getDeparturePoint()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getDeparturePoint().equalsIgnoreCase("")){
            llDeparturePoint.setVisibility(View.VISIBLE);
            tvDeparturePoint.
                    setText(Html.
                            fromHtml(ExcursionDetail.
                                    excursionDetailResponseEntity.
                                    getDeparturePoint().trim()));
        }else {
            llDeparturePoint.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getDepartureTime()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getDepartureTime().equalsIgnoreCase("")){
            llDepartureTime.setVisibility(View.VISIBLE);
            tvDepartureTime.
                    setText(Html.
                            fromHtml(ExcursionDetail.
                                    excursionDetailResponseEntity.
                                    getDepartureTime().trim()));
        }else {
            llDepartureTime.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getDuration()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getDuration().equalsIgnoreCase("")){
            llDuration.setVisibility(View.VISIBLE);
            tvDuration.
                    setText(Html.
                            fromHtml(ExcursionDetail.
                                    excursionDetailResponseEntity.
                                    getDuration().trim()));
        }else {
            llDuration.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getReturnDetails()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getReturnDetails().equalsIgnoreCase("")){
            llReturnDetails.setVisibility(View.VISIBLE);
            tvReturnDetails.
                    setText(Html.
                            fromHtml(ExcursionDetail.
                                    excursionDetailResponseEntity.
                                    getReturnDetails().trim()));
        }else {
            llReturnDetails.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getInclusions()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getInclusions().
                        equalsIgnoreCase("")){
            llInclusions.setVisibility(View.VISIBLE);
            // The container is cleared here and again inside setUpImportantInfo, so rows from an
            // earlier setUpData never pile up.
            llInclusionDetail.removeAllViews();
            setUpImportantInfo(ExcursionDetail.excursionDetailResponseEntity.getInclusions(),llInclusionDetail);
        }else {
            llInclusions.setVisibility(View.GONE);
        }

        if(ExcursionDetail.excursionDetailResponseEntity.getExclusions()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getExclusions().
                        equalsIgnoreCase("")){
            llExclusions.setVisibility(View.VISIBLE);
            llExclusionDetail.removeAllViews();
            setUpImportantInfo(ExcursionDetail.excursionDetailResponseEntity.getExclusions(),llExclusionDetail);
        }else {
            llExclusions.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getSalesPoints()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getSalesPoints().
                        equalsIgnoreCase("")){
            llSalesPoints.setVisibility(View.VISIBLE);
            llSallesPointsDetail.removeAllViews();
            setUpImportantInfo(ExcursionDetail.excursionDetailResponseEntity.getSalesPoints(),
                    llSallesPointsDetail);
        }else {
            llSalesPoints.setVisibility(View.GONE);
        }
        if(ExcursionDetail.excursionDetailResponseEntity.getAdditionalInfo()!=null&&
                !ExcursionDetail.excursionDetailResponseEntity.getAdditionalInfo().
                        equalsIgnoreCase("")){
            llAdditionalInfo.setVisibility(View.VISIBLE);
            llAdditionalInfoDetail.removeAllViews();
            setUpImportantInfo(ExcursionDetail.excursionDetailResponseEntity.getAdditionalInfo(),
                    llAdditionalInfoDetail);
        }else {
            llAdditionalInfo.setVisibility(View.GONE);
        }
	}


    // Splits the text on encoded line breaks ("%0A") and adds one row per line
    public void setUpImportantInfo(String information,LinearLayout llImportant){
        // Relies on activity having been set by onCreateView; with a null activity this call
        // throws.
        LayoutInflater inflator = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llImportant.removeAllViews();
        // Text without the marker becomes a single row. String.split takes a regex, but "%0A" has
        // no special characters, so it splits on that literal sequence. Trailing empty pieces are
        // dropped, while leading or doubled markers give empty rows. Example: "Lunch%0ADrinks%0A"
        // yields two rows, Lunch and Drinks; "%0ALunch" yields an empty row followed by Lunch.
        if(information.contains("%0A")){
            String informationData[] = information.split("%0A");

            if(informationData!=null&&informationData.length>0){
                for(int i=0;i<informationData.length;i++){
                    View view = inflator.inflate(R.layout.excursion_details_raw, null);
                    tvImportantInfo = (TextView) view.findViewById(R.id.tvImportantInfo);
                    // Each piece is trimmed and parsed as HTML on its own, so a tag opened on one
                    // line does not carry into the next row.
                    tvImportantInfo.setText(Html.fromHtml(informationData[i].trim()));
                    llImportant.addView(view);
                }
            }
        }else {
            View view = inflator.inflate(R.layout.excursion_details_raw, null);
            tvImportantInfo = (TextView) view.findViewById(R.id.tvImportantInfo);
            tvImportantInfo.setText(Html.fromHtml(information.trim()));
            llImportant.addView(view);
        }
    }

}
