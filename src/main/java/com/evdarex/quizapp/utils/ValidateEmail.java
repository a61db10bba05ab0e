/*
 * Checks whether a character sequence is an email address, rejecting null.
 */
package com.evdarex.quizapp.utils;

import android.util.Patterns;

public class ValidateEmail {
    public static final boolean validateEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // matches() requires the whole input to fit.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
