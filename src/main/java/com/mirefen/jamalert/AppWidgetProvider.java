/*
 * Declares an empty class with no fields or methods.
 */
package com.mirefen.jamalert;

public class AppWidgetProvider {
   
}
