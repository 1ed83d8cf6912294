/*
 * Holds one test result record and turns downloaded JSON array text into a list of such records.
 * populateFromDownload parses each array element as an object and copies four string keys into a
 * new record through the setters.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceDetails {
	String testName;
	String testTime;
	String questionAttempted;
	String correctAnswers;

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestTime() {
		return testTime;
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}

	public String getQuestionAttempted() {
		return questionAttempted;
	}

	public void setQuestionAttempted(String questionAttempted) {
		this.questionAttempted = questionAttempted;
	}

	public String getCorrectAnswers() {
		return correctAnswers;
	}

	public void setCorrectAnswers(String correct) {
		this.correctAnswers = correct;
	}

	public static List<PerformanceDetails> populateFromDownload(String result) {

		List<PerformanceDetails> pList = new ArrayList<PerformanceDetails>();

		// Empty text, or text starting with "ERROR", yields an empty list without any parsing.
		if (result.isEmpty() || result.startsWith("ERROR")) {
			return pList;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					// Each element is read as a string and then parsed again as its own JSON
					// object.
					JSONObject jObject = new JSONObject(jArray.getString(i));
					PerformanceDetails pObj = new PerformanceDetails();
					// All four keys must be present; a missing one throws and ends the loop.
					pObj.setTestName(jObject.getString("test_name"));
					pObj.setTestTime(jObject.getString("tdatetime"));
					pObj.setQuestionAttempted(jObject.getString("attempted"));
					pObj.setCorrectAnswers(jObject.getString("correct"));
					pList.add(pObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pList;
	}
}
