package com.mirefen.jamalert;

public class Constants {
	
	 /**
	  * Base endpoint for requests, over HTTPS.
	  */
	 static String reqURL ="https://api.service.example/jamalert/service.php";

	 /**
	  * Base address for reverse geocoding; Map adds the latlng query.
	  */
	 static String geocodeURL = "https://maps.googleapis.com/maps/api/geocode/json";

}
