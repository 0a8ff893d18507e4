/*
 * Reads the "error_code" string from a JSON object; getString throws JSONException when the field
 * is absent.
 */
package app.ralvolin

import org.json.JSONObject

internal object JsonErrorCodeReader : (JSONObject) -> String {
    override fun invoke(json: JSONObject): String = json.getString("error_code")
}

internal typealias ErrorCodeReader = JsonErrorCodeReader
