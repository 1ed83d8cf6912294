/*
 * Holds a taken test's id, name and time, set only by populateFromDownload.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One test that a student has taken, as listed by send_stu_taken_test_list.php.
 */
public class Performance {
	String performanceId;
	String testName;
	String testTime;

	public String getPerformanceId() {
		return performanceId;
	}

	public String getTestName() {
		return testName;
	}

	public String getTestTime() {
		return testTime;
	}

	/**
	 * Maps the keys "per_id", "test_name" and "tdatetime" onto the three fields. Empty or "ERROR"
	 * input gives an empty list, and a failing element keeps the earlier entries.
	 */
	public static List<Performance> populateFromDownload(String result) {

		List<Performance> list = new ArrayList<Performance>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					Performance pObj = new Performance();
					pObj.performanceId = jObject.getString("per_id");
					pObj.testName = jObject.getString("test_name");
					pObj.testTime = jObject.getString("tdatetime");
					list.add(pObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
