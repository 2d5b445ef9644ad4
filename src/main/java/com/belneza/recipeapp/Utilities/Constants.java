/*
 * Holds two shared constants: an error message string and an integer count.
 */
package com.belneza.recipeapp.Utilities;

public class Constants {
    public static final String ERROR_MESSAGE = "Unexpected status line: <br />";
    public static final int COUNT = 5;
}
