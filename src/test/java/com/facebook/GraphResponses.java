/*
 * Wraps a JSON object in a GraphResponse for a "/me" request, passing its text as well; null gives
 * null for both.
 */
package com.facebook;

import org.json.JSONObject;

/** Test helper: GraphResponse's constructors are package-private. */
public class GraphResponses {
    public static GraphResponse of(JSONObject json) {
        return new GraphResponse(new GraphRequest(null, "/me", null, null, null), null, json == null ? null : json.toString(), json);
    }
}
