/*
 * Declares an empty class with no fields or methods.
 */
package com.melrelio.run_mate_gps.ui.data;

public class UserFavoriteMashUpView
{
}
