/*
 * Callback interface with one method that receives an org.json JSONObject.
 */
package ads.component;

import org.json.JSONObject;

public interface JsonCallback {
	void onJsonReady(JSONObject json);
}
