package cn.calsato.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a speech-recognition callback (the params JSON of "asr.partial" / "asr.finish"):
 * error / sub_error (0 = no error), desc and the candidate texts
 * results_recognition, best first.
 */
public class RecogResult {

    private String[] resultsRecognition;
    private String desc;
    private int error = -1;
    private int subError = -1;

    /**
     * Parses the callback params; text that is not a JSON object leaves error at -1.
     */
    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        if (jsonStr == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error");
            result.subError = json.optInt("sub_error");
            result.desc = json.optString("desc");
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                String[] texts = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    texts[i] = arr.optString(i);
                }
                result.resultsRecognition = texts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getDesc() {
        return desc;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }
}
