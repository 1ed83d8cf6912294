/*
 * Holds a test's id and name, set only by populateFromDownload.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One test that a course offers, as listed by view_test_list.php.
 */
public class OnlineTest {
	String testId;
	String testName;

	public String getTestId() {
		return testId;
	}

	public String getTestName() {
		return testName;
	}

	/**
	 * Reads the keys "testid" and "test_name" from each element. Empty or "ERROR" input gives an
	 * empty list, and a parse failure returns the entries read before it.
	 */
	public static List<OnlineTest> populateFromDownload(String result) {

		List<OnlineTest> list = new ArrayList<OnlineTest>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					OnlineTest oObj = new OnlineTest();
					oObj.testId = jObject.getString("testid");
					oObj.testName = jObject.getString("test_name");
					list.add(oObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
