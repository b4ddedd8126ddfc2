/*
 * Callbacks reporting parental gate open, cancel, success or failure for a placement id.
 */
package tv.superawesome.sdk.views;

public interface SAParentalGateInterface {

    void parentalGateCancel(int placementId);
    /**
     * Only the success callback also receives a target URL.
     */
    void parentalGateSuccess(int placementId, String targetUrl);
    void parentalGateFailure(int placementId);
    void parentalGateOpen(int placementId);
}
