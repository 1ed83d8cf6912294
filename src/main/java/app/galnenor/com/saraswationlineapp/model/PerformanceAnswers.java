/*
 * Holds one graded answer as four strings. The result is kept as text, so callers compare it as
 * text rather than as a number.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One question of a taken test with the submitted and the correct answer and its result ("1" right, "0" wrong).
 */
public class PerformanceAnswers {
	String question;
	String submittedAnswer;
	String correctAnswer;
	String result;

	public String getQuestion() {
		return question;
	}

	public String getSubmittedAnswer() {
		return submittedAnswer;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public String getResult() {
		return result;
	}

	/**
	 * The parameter result is the downloaded text, while pObj.result is the field. Empty or
	 * "ERROR" input yields an empty list. A missing key such as "submitted_answer" ends parsing
	 * and keeps the earlier rows.
	 */
	public static List<PerformanceAnswers> populateFromDownload(String result) {

		List<PerformanceAnswers> list = new ArrayList<PerformanceAnswers>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					PerformanceAnswers pObj = new PerformanceAnswers();
					pObj.question = jObject.getString("question");
					pObj.submittedAnswer = jObject.getString("submitted_answer");
					pObj.correctAnswer = jObject.getString("correct_answer");
					pObj.result = jObject.getString("result");
					list.add(pObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
