/*
 * A type built from a string map of rule parameters, which the constructor does not store.
 */
package app.promo.banner;

import java.util.HashMap;

public class ExtraParams
{
    public ExtraParams(HashMap<String, String> ruleParams) {
    }
}
