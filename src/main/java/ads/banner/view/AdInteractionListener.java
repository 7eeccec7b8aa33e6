/*
 * Contract for an ad view: click, close, show on a host, and a close callback.
 */
package ads.banner.view;

import ad.manager.AdHost;

public interface AdInteractionListener {
    void onClick();
    void close();
    void show(AdHost host);
    void setCloseListener(CloseListener listener);
}
