/*
 * Holds a fixed list of report field keys and builds the text of a description length counter
 * against a constant limit of 2000.
 */
package app.log;

import E1.j_2;

import Z1.i;

import java.util.List;

public abstract class DescriptionLimits {

    public static final List reportKeys = j_2.K(new String[]{"platform", "app_version", "app_build", "model", "manufacturer", "os", "os_version", "sdk", "abi", "locale", "api_base"});

    // Counter label for the trimmed description.
    public static final String lengthLabel(String description) {
        return i.O0(description).toString().length() + " / 2000";
    }
}
