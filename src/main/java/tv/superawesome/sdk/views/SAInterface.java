/*
 * Serializable callback that receives an SAEvent along with its placement id.
 */
package tv.superawesome.sdk.views;

import java.io.Serializable;

public interface SAInterface extends Serializable {

    void onEvent(int placementId, SAEvent event);
}
