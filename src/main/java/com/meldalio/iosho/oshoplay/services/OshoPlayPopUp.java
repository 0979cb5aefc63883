/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.meldalio.iosho.oshoplay.services;

public class OshoPlayPopUp {
}
