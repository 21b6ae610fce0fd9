package com.mirefen.jamalert;

public class Constants {
	
	 /**
	  * Base endpoint for requests; plain HTTP, not HTTPS.
	  */
	 static String reqURL ="http://api.service.example/jamalert/service.php";

}
