package com.mirefen.jamalert;

public class Constants {
	
	 /**
	  * Base endpoint for requests; plain HTTP, not HTTPS.
	  */
	 static String reqURL ="http://api.service.example/jamalert/service.php";

	 /**
	  * Base address for reverse geocoding; Map adds the latlng query.
	  */
	 static String geocodeURL = "http://maps.googleapis.com/maps/api/geocode/json";

}
