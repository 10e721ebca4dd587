/*
 * Holds the app's service endpoints and source identifiers as public static mutable strings shared
 * across the whole process, so each reader sees whatever was last assigned. The declared values
 * equal what setApplicationURLs assigns for LIVE, so code that reads them before any switch gets
 * the LIVE set. setApplicationURLs rewrites a group of these fields in place from an environment
 * name. It has to run before the fields are read for the switch to take effect, and any value
 * already copied out keeps the old string.
 */
package com.cylelor.utilities;

public class URLS {

    /**
     * SITE, SOURCE and SOURCEINSURANCE are identifiers rather than addresses. The TEST branch
     * changes all three, and there SOURCEINSURANCE no longer equals SOURCE.
     */
    public static String SITE = "GB_Live";
    public static String SOURCE = "TPKAAP";
    public static String SOURCEINSURANCE = "TPKAAP";
    /**
     * flightSearchUrl and insuranceRegionUrl start on the same endpoint. TEST moves each of them
     * to a different endpoint, and LOCAL moves only insuranceRegionUrl.
     */
    public static String flightSearchUrl = "http://webservices.tripvendor.example/live/gbp/xmlHandler.php";
    public static String registerUrl = "http://app.tripvendor.example/api/registeruser.php";
    public static String notificationUrl = "http://app.tripvendor.example/api/getmessage.php";
    public static String sagePayUrl = "http://app.tripvendor.example/paymentmodules/sagepayserver/processsagepayserver.php";
    public static String configurationUrl = "http://app.tripvendor.example/api/app_versioning.xml";
    /**
     * Each dump endpoint picks a data set through its option query parameter and asks for XML
     * through format. TEST assigns these and hotelContent the same strings as LIVE.
     */
    public static String carLogoUrl = "http://webservices.tripvendor.example/dump/?option=CarCompanies&format=XML";
    public static String hotelContent = "http://webservices.tripvendor.example/content/xmlHandler.php";
    public static String airportUrl = "http://webservices.tripvendor.example/dump/?option=Airport&format=XML";
    public static String aircraftUrl = "http://webservices.tripvendor.example/dump/?option=Aircraft&format=XML";
    public static String carrierUrl = "http://webservices.tripvendor.example/dump/?option=Carrier&format=XML";
    public static String parkingAirportUrl = "http://webservices.tripvendor.example/dump/?option=Parking&format=XML";
    public static String parkingDetailUrl = "http://webservices.tripvendor.example/dump/?option=CarPark&format=XML";
    public static String hotelLocationUrl = "http://webservices.tripvendor.example/dump/?option=Location&format=XML";
    public static String carLocationUrl = "http://webservices.tripvendor.example/dump/?option=CarLocations&format=XML";


    public static String insuranceRegionUrl = "http://webservices.tripvendor.example/live/gbp/xmlHandler.php";

    //Excursion URLs
    public static String excursion_availableDate = "http://devserver.example/Excursion/ExcursionAvailableDatesReply.xml";
    public static String excursion_hotelReply = "http://devserver.example/Excursion/ExcursionAvailableHotelsReply.xml";
    public static String excursion_categoryRply = "http://devserver.example/Excursion/ExcursionCategoriesReply.xml";
    public static String excursion_destiantion = "http://devserver.example/Excursion/ExcursionDestinationReply.xml";
    public static String excursion_details = "http://devserver.example/Excursion/ExcursionDetailsReply.xml";
    public static String excursion_freetext = "http://devserver.example/Excursion/ExcursionFreeTextReply.xml";
    public static String excursion_photos = "http://devserver.example/Excursion/ExcursionPhotosReply.xml";
    public static String excursion_pricing_matrix = "http://devserver.example/Excursion/ExcursionPricingMatrixReply.xml";
    public static String excursion_review = "http://devserver.example/Excursion/ExcursionReviewsReply.xml";
    public static String excursion_search = "http://devserver.example/Excursion/ExcursionSearchReply.xml";
    public static String excursion_tour_grade = "http://devserver.example/Excursion/ExcursionTourGradesReply.xml";
    public static String excursion_basket = "http://devserver.example/Excursion/ExcursionShoppingBasketReply.xml";

    /**
     * Chooses an environment by a case-insensitive match on url_type, so "live", "Live" and "LIVE"
     * behave alike. url_type must not be null, because equalsIgnoreCase is called on it. Any other
     * value matches no branch and leaves every field as it was. Each branch overwrites only the
     * fields it names. Fields a branch skips keep what an earlier call or the declarations left,
     * so the result depends on the order of calls.
     */
    public static void setApplicationURLs(String url_type) {
        if (url_type.equalsIgnoreCase("LIVE")) {
            URLS.SITE = "GB_Live";
            URLS.SOURCE = "TPKAAP";
            URLS.SOURCEINSURANCE = "TPKAAP";
            URLS.flightSearchUrl = "http://webservices.tripvendor.example/live/gbp/xmlHandler.php";
            URLS.registerUrl = "http://app.tripvendor.example/api/registeruser.php";
            URLS.notificationUrl = "http://app.tripvendor.example/api/getmessage.php";
            URLS.sagePayUrl = "http://app.tripvendor.example/paymentmodules/sagepayserver/processsagepayserver.php";
            URLS.configurationUrl = "http://app.tripvendor.example/api/app_versioning.xml";
            URLS.carLogoUrl = "http://webservices.tripvendor.example/dump/?option=CarCompanies&format=XML";
            URLS.hotelContent = "http://webservices.tripvendor.example/content/xmlHandler.php";
            URLS.airportUrl = "http://webservices.tripvendor.example/dump/?option=Airport&format=XML";
            URLS.aircraftUrl = "http://webservices.tripvendor.example/dump/?option=Aircraft&format=XML";
            URLS.parkingAirportUrl = "http://webservices.tripvendor.example/dump/?option=Parking&format=XML";
            URLS.parkingDetailUrl = "http://webservices.tripvendor.example/dump/?option=CarPark&format=XML";
            URLS.hotelLocationUrl = "http://webservices.tripvendor.example/dump/?option=Location&format=XML";
            URLS.carLocationUrl = "http://webservices.tripvendor.example/dump/?option=CarLocations&format=XML";
            URLS.insuranceRegionUrl = "http://webservices.tripvendor.example/live/gbp/xmlHandler.php";

        } else if (url_type.equalsIgnoreCase("TEST")) {
            // TEST changes the three identifiers and the search, registration, notification,
            // sagePayUrl, configuration and insurance endpoints, and keeps the remaining endpoints
            // equal to LIVE.
            URLS.SITE = "GB_Test";
            URLS.SOURCE = "TEST";
            URLS.SOURCEINSURANCE = "TP";
            URLS.flightSearchUrl = "http://webservices.tripvendor.example/test/gbp/xmlHandler.php";
            URLS.registerUrl = "http://staging-host.example/app/api/registeruser.php";
            URLS.notificationUrl = "http://staging-host.example/app/api/getmessage.php";
            URLS.sagePayUrl = "http://beta-app.tripvendor.example/paymentmodules/sagepayserver/processsagepayserver.php";
            URLS.configurationUrl = "http://192.168.0.10/~tester/app_versioning_test.xml";
            URLS.carLogoUrl = "http://webservices.tripvendor.example/dump/?option=CarCompanies&format=XML";
            URLS.hotelContent = "http://webservices.tripvendor.example/content/xmlHandler.php";
            URLS.airportUrl = "http://webservices.tripvendor.example/dump/?option=Airport&format=XML";
            URLS.aircraftUrl = "http://webservices.tripvendor.example/dump/?option=Aircraft&format=XML";
            URLS.parkingAirportUrl = "http://webservices.tripvendor.example/dump/?option=Parking&format=XML";
            URLS.parkingDetailUrl = "http://webservices.tripvendor.example/dump/?option=CarPark&format=XML";
            URLS.hotelLocationUrl = "http://webservices.tripvendor.example/dump/?option=Location&format=XML";
            URLS.carLocationUrl = "http://webservices.tripvendor.example/dump/?option=CarLocations&format=XML";
            URLS.insuranceRegionUrl = "http://webservices.tripvendor.example/dev/gbp/xmlHandler.php";
        } else if (url_type.equalsIgnoreCase("LOCAL")) {

            // LOCAL touches only the excursion fields and insuranceRegionUrl. SITE, SOURCE and the
            // other endpoints stay at what LIVE, TEST or the declarations last set. For example,
            // calling TEST and then LOCAL leaves the TEST identifiers together with the
            // development insurance endpoint.
            URLS.excursion_availableDate = "http://devserver.example/Excursion/ExcursionAvailableDatesReply.xml";
            URLS.excursion_hotelReply = "http://devserver.example/Excursion/ExcursionAvailableHotelsReply.xml";
            URLS.excursion_categoryRply = "http://devserver.example/Excursion/ExcursionCategoriesReply.xml";
            URLS.excursion_destiantion = "http://devserver.example/Excursion/ExcursionDestinationReply.xml";
            URLS.excursion_details = "http://devserver.example/Excursion/ExcursionDetailsReply.xml";
            URLS.excursion_freetext = "http://devserver.example/Excursion/ExcursionFreeTextReply.xml";
            URLS.excursion_photos = "http://devserver.example/Excursion/ExcursionPhotosReply.xml";
            URLS.excursion_pricing_matrix = "http://devserver.example/Excursion/ExcursionPricingMatrixReply.xml";
            URLS.excursion_review = "http://devserver.example/Excursion/ExcursionReviewsReply.xml";
            URLS.excursion_search = "http://devserver.example/Excursion/ExcursionSearchReply.xml";
            URLS.excursion_tour_grade = "http://devserver.example/Excursion/ExcursionTourGradesReply.xml";
            URLS.insuranceRegionUrl = "http://webservices.tripvendor.example/dev/gbp/xmlHandler.php";
        }
    }
}
