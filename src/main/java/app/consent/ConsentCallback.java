/*
 * Callbacks for the outcome of the consent flow: a result, consent already given, confirmation and
 * dismissal.
 */
package app.consent;

public interface ConsentCallback {
    void onConsentResult();

    void onAlreadyConsented();

    void onConfirm();

    void onDismiss();
}
