/*
 * Callback interface that receives a list of IMInfo results in one call.
 */
package app.list;

import java.util.List;

import app.uri.handler.IMInfo;

public interface ResultListener {

    void onResults(List<IMInfo> result);

}
