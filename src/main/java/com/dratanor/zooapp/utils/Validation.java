/*
 * Checks the text of form EditText fields and reports problems through the field's own error
 * message. Each field validator clears the error, then calls hasText first, so an empty field gets
 * the "Please enter ..." message built from attacherror. Only when that passes does it run its
 * format or length test, and a null field simply yields false. The phone check works on its own
 * and sets an error only for non-empty text that fails the phone pattern.
 */
package com.dratanor.zooapp.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Global Validation form
 *
 */
public class Validation {

    /**
     * Validation email
     * @param et
     * @param attacherror
     * @return
     */
    public static final boolean isValidEmail(EditText et, String attacherror) {

        boolean valid = true;

        if (et == null)
            valid = false;
        else {
            String email = et.getText().toString().trim();
            // Clearing first means an error left by an earlier check disappears once the field is
            // valid again.
            et.setError(null);
            if (valid && !hasText(et, attacherror))
                valid = false;
            // Only reached when the field has text, so a blank field shows one message, not two;
            // for example "abc" passes hasText but fails the address pattern.
            if (valid && (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                et.setError("please enter valid email adress, example: orangutan.keren@mail.example");
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Validation password
     * @param et
     * @param attacherror
     * @return
     */
    public static final boolean isValidPassword(EditText et, String attacherror) {
        boolean valid = true;

        if (et == null)
            valid = false;
        else {
            String password = et.getText().toString().trim();
            et.setError(null);
            if (valid && !hasText(et, attacherror))
                valid = false;

            // Length is counted after trimming, so "abc " counts as 3 characters and is rejected.
            if (valid && (password.length() < 4)) {
                et.setError("password tidak tepat");
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Check field has text
     * @param et
     * @return
     */
    public static boolean hasText(EditText et, String attacherror) {
        String text = et.getText().toString().trim();
        et.setError(null);

        // Whitespace-only input trims to length 0 and is treated as empty.
        if (text.length() == 0) {
            et.setError("Please enter " + attacherror);
            return false;

        }
        return true;
    }

    /**
     * Validation required field
     */
    public static final boolean isValidRequired(EditText et, String attacherror) {
        boolean valid = true;
        if (et == null)
            valid = false;
        else {
            et.getText().toString().trim();
            et.setError(null);
            if (valid && !hasText(et, attacherror))
                valid = false;
        }
        return valid;
    }

    /**
     * Validation phone number
     * @param et
     * @return
     */
    public static final boolean isValidPhoneNumber(EditText et) {
        boolean valid = false;

        CharSequence target = et.getText().toString().trim();

        // Empty text returns false without setting any error message.
        if (target != null && !TextUtils.isEmpty(target)) {
            if (!Patterns.PHONE.matcher(target).matches()) {
                et.setError("No telepon tidak benar");
            } else {
                valid = true;
            }
        }

        return valid;
    }
}
